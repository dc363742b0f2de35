/*
 * Stores the chosen location (country list, country, city, district and pickup address) and
 * derives from it the branch, chain id, currency, formats, phone rules, time zone and API url.
 * Country and country list are stored as whole objects. City, district and pickup address are
 * stored only as ids and are resolved on read against the current country's city list or the
 * current city's lists. Each item is kept in a private field after lookup, and every setter
 * updates that field and storage together. getBranch picks the selected district, then the
 * selected pickup address, then the city's first district or first pickup address.
 */
package app.prefs

import app.data.mapping.getIntegerRes
import app.data.mapping.getStringRes
import app.network.ApiProvider
import com.norneno.data.dto.BaseBranch
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.delivery.DeliveryInfo
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.Country
import com.norneno.data.dto.locations.District
import com.norneno.data.dto.locations.Format
import com.norneno.data.dto.locations.PhoneRule
import ru.NorneNo.MskNakrytPolyanu.R
import java.util.TimeZone

object LocationPrefs : BasePreferences() {
	private var countries: List<Country>? = null
	private var cachedCountry: Country? = null
	private var cachedCity: City? = null
	private var cachedDistrict: District? = null
	private var cachedPickupAddress: PickupAddress? = null

	override val preferencesName: String
		get() = "location_pref"

	override fun clear() {
		getPointZoneTitle()
		getChainId(true)

		// After the base clear, the setters reset every cached field and write null-derived values
		// back under KEY_9, KEY_1, KEY_2, KEY_3 and KEY_7.
		super.clear()
		setCountries(null)
		setCountry(null)
		setCity(null)
		setDistrict(null)
		setPickupAddress(null)
	}

	/**
	 * Same resets as clear, but without super.clear().
	 */
	fun clearSelection() {
		setCountries(null)
		setCountry(null)
		setCity(null)
		setDistrict(null)
		setPickupAddress(null)
	}

	/**
	 * With forced, the branch is ignored and the point_chain_id resource is used; otherwise the
	 * branch's chainId wins whenever a branch exists.
	 */
	fun getChainId(forced: Boolean = false): Int {
		return if (forced) {
			getIntegerRes(R.integer.point_chain_id)
		} else {
			getBranch()?.chainId ?: getIntegerRes(R.integer.point_chain_id)
		}
	}

	fun getBranchId(): Int {
		return getBranch()?.branchId ?: 0
	}

	fun getCityId(): Int {
		return getCity()?.id ?: 0
	}

	/**
	 * Wraps the list so it is serialized as a single object under KEY_9.
	 */
	private data class DataListCountry(
		val list: List<Country>?
	)

	/**
	 * Memory comes first, then KEY_9; a null result is stored as null, so the next call reads
	 * storage again.
	 */
	fun getCountries(): List<Country>? {
		val result: List<Country>? = countries
			?: getObject("KEY_9", DataListCountry::class.java)?.list
		countries = result

		return result
	}

	fun setCountries(value: List<Country>?) {
		countries = value
		val list = DataListCountry(value)

		putString("KEY_9", toJson(list))
	}

	fun getCountry(): Country? {
		val result: Country? = cachedCountry ?: getObject("KEY_1", Country::class.java)
		cachedCountry = result

		return result
	}

	fun setCountry(value: Country?) {
		cachedCountry = value
		putString("KEY_1", toJson(value))
	}

	/** The zone chosen in developer settings: the country keeps its data and takes that zone. */
	fun setCountry(zone: String) = setCountry(getCountry()?.copy(zone = zone) ?: Country(zone = zone))

	/**
	 * The city is found by comparing id.toString() with the stored text, searching the current
	 * country's cityList. Example: a stored "12" matches the city whose id prints as "12". With no
	 * stored id, the cache is left as is and null is returned.
	 */
	fun getCity(): City? {
		if (cachedCity != null) return cachedCity

		var result: City? = null
		val id: String? = getString("KEY_2", null)

		if (id != null) {
			when {
				getCountry()?.cityList != null -> for (city in getCountry()?.cityList!!) {
					if (city.id.toString() == id) {
						result = city
						break
					}
				}
			}

			cachedCity = result
		}

		return result
	}

	fun setCity(value: City?) {
		cachedCity = value
		// A null city stores the text "null", which matches no city id, so getCity then returns
		// null.
		putString("KEY_2", cachedCity?.id.toString())
	}

	fun getCurrencySymbol(): String {
		return readCurrencySymbol()
	}

	fun getBonusCurrencySymbol(): String {
		return getCountry()?.bonusCurrency?.symbol ?: ""
	}

	fun getCurrencyCode(): String {
		return getCountry()?.currency?.code ?: ""
	}

	fun getRoundValue(): Int {
		return getCityRound()
	}

	/**
	 * Taken from the branch's cityCurrency, not from the city; 0 when there is no branch or no
	 * value.
	 */
	fun getCityRound(): Int {
		return getBranch()?.cityCurrency?.round ?: 0
	}

	fun getDateFormat(): String {
		val format: Format? = getCountry()?.format
		return format?.date ?: "HH:mm dd/MM/yyyy"
	}

	/**
	 * With the default format, removing "HH:mm" leaves " dd/MM/yyyy" and trim gives "dd/MM/yyyy".
	 * Every letter a is also removed, which strips an am/pm marker.
	 */
	fun getDateOnlyFormat(): String {
		return getDateFormat().replace("HH:mm", "").replace("a", "").trim()
	}

	fun getCostFormat(): String {
		val format: Format? = getCountry()?.format

		return format?.cost ?: ""
	}

	/**
	 * The country's mask is returned only when the regional phoneMask option is true or forced is
	 * set; otherwise null.
	 */
	fun getPhoneMask(forced: Boolean = false): String? {
		val phoneRule: PhoneRule? = if (isPhoneMaskEnabled() || forced) getCountry()?.phoneRule else null
		return phoneRule?.mask
	}

	fun getPhoneRegex(forced: Boolean = false): String? {
		val phoneRule: PhoneRule? = if (isPhoneMaskEnabled() || forced) getCountry()?.phoneRule else null
		return phoneRule?.regularExpression
	}

	fun getFirstDistrict(): District? {
		val districts: ArrayList<District>? = getCity()?.districts
		return districts?.firstOrNull()
	}

	/**
	 * A missing KEY_3 falls back to "null", the same text setDistrict(null) stores, so both match
	 * no district. A null result leaves the cache empty, and later calls search again.
	 */
	fun getSelectedDistrict(): District? {
		if (cachedDistrict != null) return cachedDistrict

		var result: District? = null
		val id: String = getString("KEY_3", null) ?: "null"

		when {
			getCity()?.districts != null -> for (district in getCity()?.districts!!) {
				if (district.id.toString() == id) {
					result = district
					break
				}
			}
		}

		cachedDistrict = result

		return result
	}

	fun getDistrictId(): Int {
		return getSelectedDistrict()?.id ?: 0
	}

	fun getPickupAddresses(): List<PickupAddress>? {
		return getCity()?.pickupAddresses
	}

	fun getFirstPickupAddress(): PickupAddress? {
		return getCity()?.pickupAddresses?.firstOrNull()
	}

	/**
	 * Same lookup as getSelectedDistrict, using KEY_7 and the city's pickupAddresses.
	 */
	fun getSelectedPickupAddress(): PickupAddress? {
		if (cachedPickupAddress != null) return cachedPickupAddress

		var result: PickupAddress? = null
		val id: String = getString("KEY_7", null) ?: "null"

		when {
			getCity()?.pickupAddresses != null -> for (pickupAddress in getCity()?.pickupAddresses!!) {
				if (pickupAddress.id.toString() == id) {
					result = pickupAddress
					break
				}
			}
		}

		cachedPickupAddress = result

		return result
	}

	fun setDistrict(value: District?) {
		cachedDistrict = value
		putString("KEY_3", value?.id.toString())
	}

	fun setPickupAddress(value: PickupAddress?) {
		cachedPickupAddress = value
		putString("KEY_7", value?.id.toString())
	}

	/**
	 * Example: with nothing selected and a city that has 0 districts and 2 pickup addresses, the
	 * first pickup address is returned.
	 */
	fun getBranch(): BaseBranch? {
		return when {
			getSelectedDistrict() != null -> getSelectedDistrict()
			getSelectedPickupAddress() != null -> getSelectedPickupAddress()
			// Elvis binds tighter than >, so this reads (size ?: 0) > 0, and a null city or list
			// counts as 0.
			getCity()?.districts?.size ?: 0 > 0 -> getFirstDistrict()
			getCity()?.pickupAddresses?.size ?: 0 > 0 -> getFirstPickupAddress()
			else -> null
		}
	}

	/**
	 * An unknown country list counts as multiple and an empty one does not. More than one country,
	 * or any country with more than one city, also counts as multiple. Example: one country with
	 * cities [A] gives false.
	 */
	fun hasMultipleCities(): Boolean {
		if (getCountries() == null) return true

		if (getCountries()?.isEmpty() == true) return false
		if (getCountries()?.size ?: 0 > 1) return true
		for (country in getCountries()!!) {
			if (country.cityList?.size ?: 0 > 1) return true
		}

		return false
	}

	/**
	 * True only when the city has no pickup addresses and at least one district; a null city gives
	 * false.
	 */
	fun isDistrictOnly(): Boolean {
		return getCity()?.pickupAddresses?.size ?: 0 == 0 && getCity()?.districts?.size ?: 0 >= 1
	}

	fun isPickupOnly(): Boolean {
		return getCity()?.districts?.size ?: 0 == 0 && getCity()?.pickupAddresses?.size ?: 0 >= 1
	}

	/**
	 * This follows getBranch, so a first district used as the fallback also counts.
	 */
	fun isDistrictBranch(): Boolean {
		return getBranch() is District
	}

	fun isPickupAddressBranch(): Boolean {
		return getBranch() is PickupAddress
	}

	// Заглушки, ничего не делают
	fun setPlaceholderString(token: String?) {}
	fun setChainId(chainId: Int) {}

	fun getPointZoneTitle(): String {
		return getStringRes(R.string.point_zone)
	}

	fun getTimeZone(): TimeZone {
		// Without a city zone, the device default id is used. TimeZone.getTimeZone returns GMT for
		// an id it does not recognise.
		val timeZoneString: String? = getCity()?.timeZone ?: TimeZone.getDefault().id
		return TimeZone.getTimeZone(timeZoneString)
	}

	fun getApiUrl(): String {
		val zone = getZone()

		return ApiProvider.baseUrl ?: when {
			SettingsPreferences.isTestServer -> String.format("https://%1\$s.platform-dev.example/api/main/v27/", zone)
			else -> String.format("https://%1\$s.platform.example/api/main/v27/", zone)
		}
	}

	fun getZone(): String {
		return getCountry()?.zone ?: getStringRes(R.string.point_zone)
	}

	private fun readCurrencySymbol(): String {
		return getCountry()?.currency?.currencyText?.symbol ?: ""
	}

	private fun isPhoneMaskEnabled(): Boolean {
		return SettingsPreferences.getRegionalSettings()?.info?.options?.phoneMask == true
	}

	/**
	 * Only districts count here: a selected pickup address is ignored, and without a selected
	 * district the city's first district supplies the info.
	 */
	fun getDeliveryInfo(): DeliveryInfo? {
		return (getSelectedDistrict() ?: getFirstDistrict())?.deliveryInfo
	}

	/**
	 * A selected district that is missing from the current city's districts is cleared and false
	 * is returned. No selection, or a selection that is still listed, gives true.
	 */
	fun validateDistrict(): Boolean {
		val hasDistrict: Boolean = hasSelectedDistrict()
		return when {
			getSelectedDistrict() != null && !hasDistrict -> {
				setDistrict(null)
				false
			}
			else -> true
		}
	}

	/**
	 * Same test for pickup addresses, but it only reports the result and never clears the
	 * selection.
	 */
	fun isPickupValid(): Boolean {
		val hasAddress: Boolean = hasSelectedPickupAddress()

		return when {
			getSelectedPickupAddress() != null && !hasAddress -> false
			else -> true
		}
	}

	/**
	 * Matching is by id; a null city or a null list gives false.
	 */
	private fun hasSelectedDistrict(): Boolean {
		return getCity()?.districts?.any { it.id == getSelectedDistrict()?.id } ?: false
	}

	private fun hasSelectedPickupAddress(): Boolean {
		return getCity()?.pickupAddresses?.any { it.id == getSelectedPickupAddress()?.id } ?: false
	}

	/**
	 * The chain id, the branch id and the branch's own id must all be positive. The last test
	 * reads (id ?: 0) > 0.
	 */
	fun hasValidBranch(): Boolean {
		return getChainId() > 0 && getBranchId() > 0 && getBranch()?.id ?: 0 > 0
	}

	fun validatePickup() = isPickupValid()

	fun getPhonePattern() = getPhoneRegex()

	fun clearLegacyData() = clear()

	/**
	 * Calls getChainId without forcing, so the branch's chainId wins when a branch is present.
	 */
	val companyId: Int
		get() = getChainId()

	val country: Country?
		@JvmName("country") get() = getCountry()

	val city: City?
		@JvmName("city") get() = getCity()

	/**
	 * Assigning goes through setDistrict, so the cache and KEY_3 change together.
	 */
	var district: District?
		get() = getSelectedDistrict()
		@JvmName("putDistrict") set(value) = setDistrict(value)

	var pickupAddress: PickupAddress?
		get() = getSelectedPickupAddress()
		@JvmName("putPickupAddress") set(value) = setPickupAddress(value)

	val selectedDistrict: District?
		@JvmName("selectedDistrict") get() = getSelectedDistrict()

	val selectedPickupAddress: PickupAddress?
		@JvmName("selectedPickupAddress") get() = getSelectedPickupAddress()

	val pickupAddresses: List<PickupAddress>?
		@JvmName("pickupAddresses") get() = getPickupAddresses()

	val branch: BaseBranch?
		@JvmName("branch") get() = getBranch()

	val branchId: Int
		@JvmName("branchId") get() = getBranchId()

	val zone: String
		@JvmName("zone") get() = getZone()

	val pointZoneTitle: String
		@JvmName("pointZoneTitle") get() = getPointZoneTitle()

	val apiUrl: String
		@JvmName("apiUrl") get() = getApiUrl()

	val currencyCode: String
		@JvmName("currencyCode") get() = getCurrencyCode()

	val isDistrictBranch: Boolean
		@JvmName("districtBranch") get() = isDistrictBranch()

	val isPickupAddressBranch: Boolean
		@JvmName("pickupAddressBranch") get() = isPickupAddressBranch()

	val isDistrictOnly: Boolean
		@JvmName("districtOnly") get() = isDistrictOnly()

	val isPickupOnly: Boolean
		@JvmName("pickupOnly") get() = isPickupOnly()

	val hasValidBranch: Boolean
		get() = hasValidBranch()
}
