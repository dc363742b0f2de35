package com.norneno.domain.request

import com.norneno.data.ws.response.BaseResponse
import com.norneno.domain.exception.*

/**
 * Turns the error of a server answer into the exception the screens handle, by the error's code.
 */
object ResponseErrorMapper {

    fun toException(response: BaseResponse<*>): Throwable {
        val error = response.error
        return when (error.code) {
            1 -> WrongAccessKeyException()
            2 -> DeviceBlockedException(error.reason, error.phone)
            3 -> ChainNotWorkException()
            4 -> DeprecatedApiException()
            5 -> FindItemException(error.message)
            6 -> FindLocationException()
            7 -> ClientNoFoundException()
            8 -> InfoDeliveryException()
            9 -> CartNotArrayException()
            10 -> WorkTimeException()
            11 -> LimitConnectionsException()
            12 -> LimitIntervalException(error.message)
            13 -> FindOrderInLastDaysException()
            14 -> FoodNotStockException(error.foodName, error.available, error.requested)
            15 -> EmptyFoodException()
            16 -> IncorrectPhoneException()
            17 -> WrongCaptchaException()
            18 -> SessionNotFountException()
            19 -> PickupsNotWorkException(error.message)
            20 -> DistrictsNotWorkException(error.message)
            21 -> DebugErrorException(error.message)
            22 -> ClientFieldsException(error.fields)
            23 -> SessionException()
            24 -> InitCaptchaException()
            25 -> WrongSmsCodeException()
            26 -> UserBonusesException(error.message)
            27 -> ReferralCodeNotFountException()
            28 -> ReferralCodeHaveOrdersException()
            29 -> ReferralCodeRegistrationException()
            72 -> PromocodeNotFindException()
            else -> ServerException(error.message)
        }
    }
}
