/*
 * Defines the application-wide Dagger component, which builds its graph from AppModule and
 * RepositoryModule and fills the @Inject members of the listed classes. Each inject method takes
 * one already created instance and writes its annotated fields from the graph. Nothing here
 * constructs these targets; each must call its matching inject itself. Because the component is
 * @Singleton scoped, every singleton binding is shared by all targets injected from one component
 * instance. These bindings include the cache controller, the command runner and the repositories.
 */
package com.norneno.domain.di

import com.norneno.domain.App
import com.norneno.domain.di.providers.AppModule
import com.norneno.domain.di.providers.RepositoryModule
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.personalinfo.view.ProcessOrderView
import com.norneno.presentation.feature.widget.TimeOrderAppWidget
import com.norneno.domain.dialog.ErrorHandler
import com.norneno.presentation.feature.aboutApp.AboutAppFragment
import app.chat.fragment.ChatFragment
import app.feature.bonus.fragment.BonusFragment
import app.feature.history.details.HistoryOrderFragment
import app.feature.history.details.HistoryDetailsFragment
import app.payment.webpayment.WebPaymentFragment
import app.menu.modifiers.ModifiersFragment
import app.developer.DeveloperSettingsFragment
import app.newcandidate.view.VacanciesFragment
import app.newcandidate.view.VacancyDetailsFragment
import app.newcandidate.view.NewCandidateFragment
import app.menu.fragment.MenuFragment
import app.location.LocationPoller
import app.profile.fragment.ProfileFragment
import app.pickup.select.PickupMapFragment
import app.pickup.select.PickupListFragment
import app.auth.code.AuthFragment
import app.auth.code.AuthCodeFragment
import app.search.location.fragment.SearchLocationFragment
import app.locations.ui.LocationListFragment
import app.locations.ui.LocationsFragment
import app.core.ui.feature.delivery.view.DeliveryFragment
import app.about.view.AboutFragment
import app.basket.fragment.BasketFragment
import app.feedback.fragment.FeedbackFragment
import app.order2.PersonalInfoFragment
import app.address.edit.AddressEditFragment
import app.address.edit.AddressListFragment
import app.address.geosearch.GeoSearchFragment
import app.menu.additional.AdditionalMenuFragment
import app.client.ui.feature.promocode.fragment.PromoCodeFragment
import app.client.ui.feature.catalog.fragment.CatalogFragment
import app.client.ui.feature.history.details.RatingFragment
import app.client.ui.feature.password.fragment.PasswordFragment
import app.client.ui.feature.wallet.fragment.WalletDetailFragment
import app.client.ui.feature.wallet.fragment.WalletFragment
import app.notifications.fragment.NotificationsFragment
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class, RepositoryModule::class])
interface AppComponent {
  /**
   * Members injection follows the declared parameter type. A subclass passed here gets only the
   * fields declared on this type and its supertypes.
   */
  fun inject(application: App)
  fun inject(activity: MainActivity)

  /**
   * A new screen that uses field injection needs its own overload in this list, because the
   * injection code is generated per declared type.
   */
  fun inject(fragment: AboutAppFragment)
  fun inject(fragment: VacanciesFragment)
  fun inject(vacancyDetailsFragment: VacancyDetailsFragment)
  fun inject(fragment: NewCandidateFragment)
  fun inject(fragment: ModifiersFragment)
  fun inject(fragment: BonusFragment)
  fun inject(fragment: AboutFragment)
  fun inject(fragment: AdditionalMenuFragment)
  fun inject(fragment: AddressEditFragment)
  fun inject(fragment: AddressListFragment)
  fun inject(fragment: AuthFragment)
  fun inject(fragment: AuthCodeFragment)
  fun inject(fragment: BasketFragment)
  fun inject(fragment: ChatFragment)
  fun inject(fragment: GeoSearchFragment)
  fun inject(fragment: HistoryOrderFragment)
  fun inject(fragment: HistoryDetailsFragment)
  fun inject(fragment: DeliveryFragment)
  fun inject(fragment: DeveloperSettingsFragment)
  fun inject(locationListFragment: LocationListFragment)
  fun inject(fragment: LocationsFragment)
  fun inject(fragment: MenuFragment)
  fun inject(fragment: PersonalInfoFragment)
  fun inject(pickupMapFragment: PickupMapFragment)
  fun inject(pickupFragment: PickupListFragment)
  fun inject(profileFragment: ProfileFragment)
  fun inject(promoFragment: PromoCodeFragment)
  fun inject(feedbackFragment: FeedbackFragment)
  fun inject(searchLocationFragment: SearchLocationFragment)
  /**
   * Non-fragment targets, such as this widget, the poller, the error handler and the order view,
   * are injected the same way as the fragments.
   */
  fun inject(widget: TimeOrderAppWidget)
  fun inject(webPaymentFragment: WebPaymentFragment)
  fun inject(locationPoller: LocationPoller)
  fun inject(errorHandler: ErrorHandler)
  fun inject(processOrderView: ProcessOrderView)
  fun inject(fragment: RatingFragment)
  fun inject(fragment: PasswordFragment)
  fun inject(fragment: CatalogFragment)
  fun inject(fragment: WalletFragment)
  fun inject(fragment: WalletDetailFragment)
  fun inject(fragment: NotificationsFragment)
}
