package com.norneno.domain.exception

import com.norneno.data.dto.FieldError

/** The request could not reach the server or read its answer. */
class NoInternetException : Exception()

/** The device access token expired: the session is authorized again and the request repeated. */
class WrongAccessKeyException : Exception()

class DeviceBlockedException(val reason: String?, val phone: String?) : Exception(reason)

class FoodNotStockException(val foodName: String?, val available: Int, val requested: Int) : Exception(foodName)

class ClientFieldsException(val fieldError: FieldError?) : Exception()

class UnknownException(message: String?) : Exception(message)

class ServerException(message: String?) : Exception(message)

class DebugErrorException(message: String?) : Exception(message)

class FindItemException(message: String?) : Exception(message)

class LimitIntervalException(message: String?) : Exception(message)

class UserBonusesException(message: String?) : Exception(message)

class PickupsNotWorkException(message: String?) : Exception(message)

class DistrictsNotWorkException(message: String?) : Exception(message)

class EmptyFoodException : Exception()

class CartNotArrayException : Exception()

class ChainNotWorkException : Exception()

class ClientNoFoundException : Exception()

class DeprecatedApiException : Exception()

class FindLocationException : Exception()

class FindOrderInLastDaysException : Exception()

class IncorrectPhoneException : Exception()

class InfoDeliveryException : Exception()

class LimitConnectionsException : Exception()

class SessionNotFountException : Exception()

class SessionException : Exception()

class WorkTimeException : Exception()

class WrongCaptchaException : Exception()

class InitCaptchaException : Exception()

class WrongSmsCodeException : Exception()

class PromocodeNotFindException : Exception()

class ReferralCodeNotFountException : Exception()

class ReferralCodeHaveOrdersException : Exception()

class ReferralCodeRegistrationException : Exception()
