package com.norneno.domain.di;

import android.content.Context;

import com.norneno.domain.App;
import com.norneno.domain.Basket;
import com.norneno.domain.actions.BranchLoader;
import com.norneno.domain.actions.PaymentController;
import com.norneno.domain.bonuscalc.AppUpgradeHandler;
import com.norneno.domain.bonuscalc.BranchUseCase;
import com.norneno.domain.bonuscalc.OfferProcessorFactory;
import com.norneno.domain.bonuscalc.OfferRepository;
import com.norneno.domain.bonuscalc.SettingsHelper;
import com.norneno.domain.command.AboutCommand;
import com.norneno.domain.command.SchedulerProvider;
import com.norneno.domain.controller.CacheControl;
import com.norneno.domain.favorites.sync.FavoritesSync;
import com.norneno.domain.vacancies.VacancyDataSource;
import com.norneno.domain.di.providers.ApiAdapterFactory;
import com.norneno.domain.di.providers.AppModule;
import com.norneno.domain.di.providers.ConfigFactory;
import com.norneno.domain.di.providers.ContextFactory;
import com.norneno.domain.di.providers.DataSourceFactory;
import com.norneno.domain.di.providers.DatabaseHelperFactory;
import com.norneno.domain.di.providers.NetworkClientFactory;
import com.norneno.domain.di.providers.OrderStoreFactory;
import com.norneno.domain.di.providers.PreferencesFactory;
import com.norneno.domain.di.providers.RepositoryModule;
import com.norneno.domain.di.providers.SessionFactory;
import com.norneno.domain.di.providers.SessionManagerFactory;
import com.norneno.domain.di.providers.UtilsFactory;
import com.norneno.domain.dialog.AppConfigInjector;
import com.norneno.domain.dialog.ErrorHandler;
import com.norneno.domain.request.CachedCommandRunner;
import com.norneno.domain.cache.CacheStorage;
import com.norneno.presentation.feature.aboutApp.AboutAppFragment;
import com.norneno.presentation.feature.main.activity.MainActivity;
import com.norneno.presentation.feature.main.activity.MainActivityInjector;
import com.norneno.presentation.feature.personalinfo.view.ProcessOrderView;
import com.norneno.presentation.feature.personalinfo.view.ProcessOrderViewInjector;
import com.norneno.presentation.feature.widget.TimeOrderAppWidget;
import com.norneno.presentation.feature.widget.TimeOrderAppWidgetInjector;
import com.norneno.presentation.utils.UiHelper;

import app.session.AuthManager;
import app.session.LocationSelector;
import app.domain.setters.address.AddressSetter;
import app.base.screen.DeliverySetter;
import app.base.screen.OrderSetter;
import app.about.view.AboutFragment;
import app.about.view.MenuSetter;
import app.menu.additional.AdditionalMenuFragment;
import app.address.edit.AddressEditFragment;
import app.address.edit.AddressListFragment;
import app.address.edit.CartSetter;
import app.auth.code.AuthCodeFragment;
import app.auth.code.AuthFragment;
import app.basket.fragment.BasketFragment;
import app.basket.fragment.ProfileSetter;
import app.feature.bonus.fragment.BonusFragment;
import app.client.ui.feature.catalog.fragment.CatalogFragment;
import app.chat.fragment.ChatFragment;
import app.developer.DeveloperSettingsFragment;
import app.address.geosearch.GeoSearchFragment;
import app.feature.history.details.HistoryDetailsFragment;
import app.feature.history.details.PaymentDetailsSetter;
import app.feature.history.details.PaymentSetter;
import app.client.ui.feature.history.details.RatingFragment;
import app.location.ContextSetter;
import app.location.LocationPoller;
import app.locations.ui.LocationDataSetter;
import app.locations.ui.LocationListFragment;
import app.locations.ui.LocationSetter;
import app.locations.ui.LocationsFragment;
import app.menu.fragment.CheckoutSetter;
import app.menu.fragment.MenuFragment;
import app.menu.modifiers.ModifiersFragment;
import app.order2.PersonalInfoSetter;
import app.order2.PersonalInfoFragment;
import app.client.ui.feature.password.fragment.PasswordFragment;
import app.payment.webpayment.WebPaymentFragment;
import app.pickup.select.FilterItemSetter;
import app.pickup.select.FilterSetter;
import app.pickup.select.PickupListFragment;
import app.pickup.select.PickupMapFragment;
import app.client.ui.feature.promocode.fragment.PromoCodeFragment;
import app.search.location.fragment.SearchLocationFragment;
import app.newcandidate.view.NewCandidateFragment;
import app.newcandidate.view.VacanciesFragment;
import app.client.ui.feature.vacancies.view.VacanciesInjector;
import app.newcandidate.view.VacancyDetailsFragment;
import app.client.ui.feature.vacancies.view.VacancyDetailsInjector;
import app.client.ui.feature.wallet.fragment.WalletDetailFragment;
import app.client.ui.feature.wallet.fragment.WalletFragment;

import app.base.screen.BaseFragment;
import app.core.ui.feature.delivery.view.DeliveryFragment;
import app.feature.history.details.HistoryOrderFragment;
import app.feedback.fragment.FeedbackFragment;
import app.notifications.fragment.NotificationsFragment;
import app.profile.fragment.ProfileFragment;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppComponent2 implements AppComponent {

    private Provider<CacheStorage> repositoryProvider;

    private Provider<Basket> sessionProvider;
    private Provider<AuthManager> cacheProvider;
    private Provider<CachedCommandRunner> apiProvider;

    private Provider<FavoritesSync> serviceProvider;
    private Provider<VacancyDataSource> mapperProvider;

    private final AppModule module;
    private Provider<Context> contextProvider;
    private Provider<CacheControl> storageProvider;
    private Provider<BranchUseCase> gatewayProvider;
    private Provider<OfferRepository> tokenStorageProvider;
    private Provider<UiHelper> utilsProvider;
    private Provider<LocationSelector> dispatcherProvider;

    public static Builder builder(){
        return new Builder();
    }

    private CacheControl provideDataManager(){
        return SessionManagerFactory.provideSessionManager(module,
                contextProvider.get(),
                sessionProvider.get(),
                provideApiClient(),
                serviceProvider.get(),
                mapperProvider.get());
    }

    private AppUpgradeHandler provideDeviceInfo() {
        return new AppUpgradeHandler(provideDataManager());
    }

    private BranchLoader provideOrderManager() {
        return new BranchLoader(provideDataManager(),gatewayProvider.get(),
                sessionProvider.get(), serviceProvider.get());
    }

    private PaymentController provideLocaleHelper() {
        return new PaymentController(provideDataManager());
    }

    private CacheStorage provideCacheStorage() {
        return PreferencesFactory.providePreferences(module, contextProvider.get());
    }

    private AuthManager provideCache() {
        return DatabaseHelperFactory.provideDatabaseHelper(module, contextProvider.get());
    }

    private CachedCommandRunner provideApiClient() {
        return DataSourceFactory.provideDataSource(module, provideCacheStorage(), provideCache());
    }

    private SettingsHelper provideSettingsHelper() {
        return new SettingsHelper(sessionProvider.get());
    }



    private AppComponent2(AppModule module, RepositoryModule repositoryModule) {
        this.module = module;
        initialize(module,repositoryModule);
    }


    @SuppressWarnings("unchecked")
    private void initialize(AppModule module, RepositoryModule repositoryModule){
        this.contextProvider = DoubleCheck.provider(ContextFactory.create(module));
        this.sessionProvider = DoubleCheck.provider(ConfigFactory.create(module));
        this.repositoryProvider = PreferencesFactory.create(module,contextProvider);
        this.cacheProvider = DatabaseHelperFactory.create(module,contextProvider);
        this.apiProvider = DataSourceFactory.create(module,repositoryProvider, cacheProvider);
        this.serviceProvider = DoubleCheck.provider(NetworkClientFactory.create(repositoryModule,contextProvider,apiProvider, SchedulerProvider.create()));
        this.mapperProvider = DoubleCheck.provider(ApiAdapterFactory.create(repositoryModule,apiProvider));
        this.storageProvider = SessionManagerFactory.create(module,contextProvider,sessionProvider,apiProvider,serviceProvider,mapperProvider);
        this.utilsProvider = UtilsFactory.create(module);
        this.dispatcherProvider = DoubleCheck.provider(OrderStoreFactory.create(module,
                storageProvider,utilsProvider));

        this.tokenStorageProvider = DoubleCheck.provider(SessionFactory.create(module, apiProvider));
        this.gatewayProvider = DoubleCheck.provider(OfferProcessorFactory.create(
                contextProvider, sessionProvider, tokenStorageProvider));

    }

    @Override
    public void inject(GeoSearchFragment geoSearchFragment) {
        injectGeoSearchFragment(geoSearchFragment);
    }

    @Override
    public void inject(BonusFragment bonusFragment) {
        injectBonusFragment(bonusFragment);
    }

    @Override
    public void inject(RatingFragment ratingFragment) {
        injectRatingFragment(ratingFragment);
    }

    @Override
    public void inject(MainActivity activity) {
        injectMainActivity(activity);
    }

    @Override
    public void inject(WebPaymentFragment webPaymentFragment) {
        injectWebPaymentFragment(webPaymentFragment);
    }

    @Override
    public void inject(ModifiersFragment modifiersFragment) {
        injectModifiersFragment(modifiersFragment);
    }

    @Override
    public void inject(DeveloperSettingsFragment developerSettingsFragment) {
        injectDeveloperSettingsFragment(developerSettingsFragment);
    }

    @Override
    public void inject(VacanciesFragment vacanciesFragment) {
        injectVacanciesFragment(vacanciesFragment);
    }

    @Override
    public void inject(MenuFragment menuFragment) {
        injectMenuFragment(menuFragment);
    }

    @Override
    public void inject(AboutAppFragment aboutAppFragment) {
        injectAboutAppFragment(aboutAppFragment);
    }

    @Override
    public void inject(LocationPoller locationPoller) {
        injectLocationPoller(locationPoller);
    }

    @Override
    public void inject(PasswordFragment passwordFragment) {
        injectPasswordFragment(passwordFragment);
    }

    @Override
    public void inject(PickupMapFragment pickupMapFragment) {
        injectPickupMapFragment(pickupMapFragment);
    }

    @Override
    public void inject(HistoryDetailsFragment historyDetailsFragment) {
        injectHistoryDetailsFragment(historyDetailsFragment);
    }

    @Override
    public void inject(AuthCodeFragment authCodeFragment) {
        injectAuthCodeFragment(authCodeFragment);
    }

    @Override
    public void inject(SearchLocationFragment searchLocationFragment) {
        injectSearchLocationFragment(searchLocationFragment);
    }

    @Override
    public void inject(AuthFragment authFragment) {
        injectAuthFragment(authFragment);
    }

    @Override
    public void inject(LocationListFragment locationListFragment) {
        injectLocationListFragment(locationListFragment);
    }

    @Override
    public void inject(CatalogFragment catalogFragment) {
        injectCatalogFragment(catalogFragment);
    }

    @Override
    public void inject(App app) {
        injectApplication(app);
    }

    @Override
    public void inject(AboutFragment aboutFragment) {
        injectAboutFragment(aboutFragment);
    }

    @Override
    public void inject(BasketFragment basketFragment) {
        injectBasketFragment(basketFragment);
    }

    @Override
    public void inject(WalletDetailFragment walletDetailFragment) {
        injectWalletDetailFragment(walletDetailFragment);
    }

    @Override
    public void inject(PersonalInfoFragment personalInfoFragment) {
        injectPersonalInfoFragment(personalInfoFragment);
    }

    @Override
    public void inject(AddressEditFragment addressEditFragment) {
        injectAddressEditFragment(addressEditFragment);
    }

    @Override
    public void inject(ChatFragment chatFragment) {
        injectChatFragment(chatFragment);
    }

    @Override
    public void inject(WalletFragment walletFragment) {
        injectWalletFragment(walletFragment);
    }

    @Override
    public void inject(PickupListFragment pickupListFragment) {
        injectPickupListFragment(pickupListFragment);
    }

    @Override
    public void inject(AdditionalMenuFragment additionalMenuFragment) {
        injectAdditionalMenuFragment(additionalMenuFragment);
    }

    @Override
    public void inject(PromoCodeFragment promoCodeFragment) {
        injectPromoCodeFragment(promoCodeFragment);
    }

    @Override
    public void inject(TimeOrderAppWidget timeOrderAppWidget) {
        injectTimeOrderAppWidget(timeOrderAppWidget);
    }

    @Override
    public void inject(ErrorHandler messageLauncher) {
        injectMessageLauncher(messageLauncher);
    }

    @Override
    public void inject(NewCandidateFragment newCandidateFragment) {
        injectNewCandidateFragment(newCandidateFragment);
    }

    @Override
    public void inject(AddressListFragment addressListFragment) {
        injectAddressListFragment(addressListFragment);
    }

    @Override
    public void inject(VacancyDetailsFragment vacancyDetailsFragment) {
        injectVacancyDetailsFragment(vacancyDetailsFragment);
    }

    @Override
    public void inject(ProcessOrderView processOrderView) {
        injectProcessOrderView(processOrderView);
    }

    @Override
    public void inject(LocationsFragment locationsFragment) {
        injectLocationsFragment(locationsFragment);
    }

    @Override
    public void inject(HistoryOrderFragment historyOrderFragment) {
        injectBaseFragment(historyOrderFragment);
    }

    @Override
    public void inject(FeedbackFragment feedbackFragment) {
        injectBaseFragment(feedbackFragment);
    }

    @Override
    public void inject(ProfileFragment profileFragment) {
        injectBaseFragment(profileFragment);
    }

    @Override
    public void inject(DeliveryFragment deliveryFragment) {
        injectBaseFragment(deliveryFragment);
    }

    @Override
    public void inject(NotificationsFragment notificationsFragment) {
        injectBaseFragment(notificationsFragment);
    }

    private void injectBaseFragment(BaseFragment fragment) {
        OrderSetter.setDataManager(fragment, provideDataManager());
        OrderSetter.setBasket(fragment, sessionProvider.get());
    }

    private GeoSearchFragment injectGeoSearchFragment(GeoSearchFragment geoSearchFragment) {
        OrderSetter.setDataManager(geoSearchFragment, provideDataManager());
        OrderSetter.setBasket(geoSearchFragment, sessionProvider.get());
        return geoSearchFragment;
    }

    private BonusFragment injectBonusFragment(BonusFragment bonusFragment) {
        OrderSetter.setDataManager(bonusFragment, provideDataManager());
        OrderSetter.setBasket(bonusFragment, sessionProvider.get());
        return bonusFragment;
    }

    private RatingFragment injectRatingFragment(RatingFragment ratingFragment) {
        OrderSetter.setDataManager(ratingFragment, provideDataManager());
        OrderSetter.setBasket(ratingFragment, sessionProvider.get());
        PaymentSetter.setPayUseCase(ratingFragment, provideLocaleHelper());
        return ratingFragment;
    }

    private MainActivity injectMainActivity(MainActivity mainActivity) {
        AddressSetter.setDataManager(mainActivity, provideDataManager());
        MainActivityInjector.setBasket(mainActivity, sessionProvider.get());
        MainActivityInjector.setLocationSelector(mainActivity, dispatcherProvider.get());
        return mainActivity;
    }

    private WebPaymentFragment injectWebPaymentFragment(WebPaymentFragment webPaymentFragment) {
        OrderSetter.setDataManager(webPaymentFragment, provideDataManager());
        OrderSetter.setBasket(webPaymentFragment, sessionProvider.get());
        return webPaymentFragment;
    }

    private ModifiersFragment injectModifiersFragment(ModifiersFragment modifiersFragment) {
        OrderSetter.setDataManager(modifiersFragment, provideDataManager());
        OrderSetter.setBasket(modifiersFragment, sessionProvider.get());
        return modifiersFragment;
    }

    private DeveloperSettingsFragment injectDeveloperSettingsFragment(DeveloperSettingsFragment developerSettingsFragment) {
        OrderSetter.setDataManager(developerSettingsFragment, provideDataManager());
        OrderSetter.setBasket(developerSettingsFragment, sessionProvider.get());
        return developerSettingsFragment;
    }

    private VacanciesFragment injectVacanciesFragment(VacanciesFragment vacanciesFragment) {
        OrderSetter.setDataManager(vacanciesFragment, provideDataManager());
        OrderSetter.setBasket(vacanciesFragment, sessionProvider.get());
        VacanciesInjector.setVacancyDataSource(vacanciesFragment, mapperProvider.get());
        return vacanciesFragment;
    }

    private MenuFragment injectMenuFragment(MenuFragment menuFragment) {
        OrderSetter.setDataManager(menuFragment, provideDataManager());
        OrderSetter.setBasket(menuFragment, sessionProvider.get());
        CheckoutSetter.setFavoriteRepository(menuFragment, serviceProvider.get());
        CheckoutSetter.setSpecialOfferManager(menuFragment, gatewayProvider.get());
        CheckoutSetter.setBranchUseCase(menuFragment, provideOrderManager());
        return menuFragment;
    }

    private AboutAppFragment injectAboutAppFragment(AboutAppFragment aboutAppFragment) {
        OrderSetter.setDataManager(aboutAppFragment, provideDataManager());
        OrderSetter.setBasket(aboutAppFragment, sessionProvider.get());
        return aboutAppFragment;
    }

    private LocationPoller injectLocationPoller(LocationPoller locationPoller) {
        ContextSetter.setDataManager(locationPoller, provideDataManager());
        ContextSetter.setContext(locationPoller, contextProvider.get());
        return locationPoller;
    }

    private PasswordFragment injectPasswordFragment(PasswordFragment passwordFragment) {
        OrderSetter.setDataManager(passwordFragment, provideDataManager());
        OrderSetter.setBasket(passwordFragment, sessionProvider.get());
        return passwordFragment;
    }

    private PickupMapFragment injectPickupMapFragment(PickupMapFragment pickupMapFragment) {
        OrderSetter.setDataManager(pickupMapFragment, provideDataManager());
        OrderSetter.setBasket(pickupMapFragment, sessionProvider.get());
        DeliverySetter.setUseCase(pickupMapFragment, gatewayProvider.get());
        FilterSetter.setBranchUseCase(pickupMapFragment, provideOrderManager());
        return pickupMapFragment;
    }

    private HistoryDetailsFragment injectHistoryDetailsFragment(HistoryDetailsFragment historyDetailsFragment) {
        OrderSetter.setDataManager(historyDetailsFragment, provideDataManager());
        OrderSetter.setBasket(historyDetailsFragment, sessionProvider.get());
        PaymentDetailsSetter.setBranchUseCase(historyDetailsFragment, provideOrderManager());
        PaymentDetailsSetter.setPayUseCase(historyDetailsFragment, provideLocaleHelper());
        return historyDetailsFragment;
    }

    private AuthCodeFragment injectAuthCodeFragment(AuthCodeFragment authCodeFragment) {
        OrderSetter.setDataManager(authCodeFragment, provideDataManager());
        OrderSetter.setBasket(authCodeFragment, sessionProvider.get());
        return authCodeFragment;
    }

    private SearchLocationFragment injectSearchLocationFragment(SearchLocationFragment searchLocationFragment) {
        OrderSetter.setDataManager(searchLocationFragment, provideDataManager());
        OrderSetter.setBasket(searchLocationFragment, sessionProvider.get());
        return searchLocationFragment;
    }

    private AuthFragment injectAuthFragment(AuthFragment authFragment) {
        OrderSetter.setDataManager(authFragment, provideDataManager());
        OrderSetter.setBasket(authFragment, sessionProvider.get());
        return authFragment;
    }

    private LocationListFragment injectLocationListFragment(LocationListFragment locationListFragment) {
        OrderSetter.setDataManager(locationListFragment, provideDataManager());
        OrderSetter.setBasket(locationListFragment, sessionProvider.get());
        DeliverySetter.setUseCase(locationListFragment, gatewayProvider.get());
        LocationSetter.setBranchUseCase(locationListFragment, provideOrderManager());
        return locationListFragment;
    }

    private CatalogFragment injectCatalogFragment(CatalogFragment catalogFragment) {
        OrderSetter.setDataManager(catalogFragment, provideDataManager());
        OrderSetter.setBasket(catalogFragment, sessionProvider.get());
        return catalogFragment;
    }

    private App injectApplication(App app) {
        com.norneno.domain.AppInjector.setUpgradeHandler(app, provideDeviceInfo());
        com.norneno.domain.AppInjector.setLocationSelector(app, dispatcherProvider.get());
        return app;
    }

    private AboutFragment injectAboutFragment(AboutFragment aboutFragment) {
        OrderSetter.setDataManager(aboutFragment, provideDataManager());
        OrderSetter.setBasket(aboutFragment, sessionProvider.get());
        MenuSetter.setAboutCommand(aboutFragment, new AboutCommand());
        return aboutFragment;
    }

    private BasketFragment injectBasketFragment(BasketFragment basketFragment) {
        OrderSetter.setDataManager(basketFragment, provideDataManager());
        OrderSetter.setBasket(basketFragment, sessionProvider.get());
        ProfileSetter.setOfferRepository(basketFragment, tokenStorageProvider.get());
        ProfileSetter.setSpecialOfferManager(basketFragment, gatewayProvider.get());
        ProfileSetter.setOrderManager(basketFragment, provideSettingsHelper());
        return basketFragment;
    }

    private WalletDetailFragment injectWalletDetailFragment(WalletDetailFragment walletDetailFragment) {
        OrderSetter.setDataManager(walletDetailFragment, provideDataManager());
        OrderSetter.setBasket(walletDetailFragment, sessionProvider.get());
        return walletDetailFragment;
    }

    private PersonalInfoFragment injectPersonalInfoFragment(PersonalInfoFragment personalInfoFragment) {
        OrderSetter.setDataManager(personalInfoFragment, provideDataManager());
        OrderSetter.setBasket(personalInfoFragment, sessionProvider.get());
        PersonalInfoSetter.setOrderManager(personalInfoFragment, provideSettingsHelper());
        PersonalInfoSetter.setPayUseCase(personalInfoFragment, provideLocaleHelper());
        return personalInfoFragment;
    }

    private AddressEditFragment injectAddressEditFragment(AddressEditFragment addressEditFragment) {
        OrderSetter.setDataManager(addressEditFragment, provideDataManager());
        OrderSetter.setBasket(addressEditFragment, sessionProvider.get());
        return addressEditFragment;
    }

    private ChatFragment injectChatFragment(ChatFragment chatFragment) {
        OrderSetter.setDataManager(chatFragment, provideDataManager());
        OrderSetter.setBasket(chatFragment, sessionProvider.get());
        return chatFragment;
    }

    private WalletFragment injectWalletFragment(WalletFragment walletFragment) {
        OrderSetter.setDataManager(walletFragment, provideDataManager());
        OrderSetter.setBasket(walletFragment, sessionProvider.get());
        return walletFragment;
    }

    private PickupListFragment injectPickupListFragment(PickupListFragment pickupListFragment) {
        OrderSetter.setDataManager(pickupListFragment, provideDataManager());
        OrderSetter.setBasket(pickupListFragment, sessionProvider.get());
        DeliverySetter.setUseCase(pickupListFragment, gatewayProvider.get());
        FilterItemSetter.setBranchUseCase(pickupListFragment, provideOrderManager());
        return pickupListFragment;
    }

    private AdditionalMenuFragment injectAdditionalMenuFragment(AdditionalMenuFragment additionalMenuFragment) {
        OrderSetter.setDataManager(additionalMenuFragment, provideDataManager());
        OrderSetter.setBasket(additionalMenuFragment, sessionProvider.get());
        return additionalMenuFragment;
    }

    private PromoCodeFragment injectPromoCodeFragment(PromoCodeFragment promoCodeFragment) {
        OrderSetter.setDataManager(promoCodeFragment, provideDataManager());
        OrderSetter.setBasket(promoCodeFragment, sessionProvider.get());
        return promoCodeFragment;
    }

    private TimeOrderAppWidget injectTimeOrderAppWidget(TimeOrderAppWidget timeOrderAppWidget) {
        TimeOrderAppWidgetInjector.setDataManager(timeOrderAppWidget, provideDataManager());
        return timeOrderAppWidget;
    }

    private ErrorHandler injectMessageLauncher(ErrorHandler errorHandler) {
        AppConfigInjector.injectBasket(errorHandler, sessionProvider.get());
        return errorHandler;
    }

    private NewCandidateFragment injectNewCandidateFragment(NewCandidateFragment newCandidateFragment) {
        OrderSetter.setDataManager(newCandidateFragment, provideDataManager());
        OrderSetter.setBasket(newCandidateFragment, sessionProvider.get());
        return newCandidateFragment;
    }

    private AddressListFragment injectAddressListFragment(AddressListFragment addressListFragment) {
        OrderSetter.setDataManager(addressListFragment, provideDataManager());
        OrderSetter.setBasket(addressListFragment, sessionProvider.get());
        DeliverySetter.setUseCase(addressListFragment, gatewayProvider.get());
        CartSetter.setBranchUseCase(addressListFragment, provideOrderManager());
        return addressListFragment;
    }

    private VacancyDetailsFragment injectVacancyDetailsFragment(VacancyDetailsFragment vacancyDetailsFragment) {
        OrderSetter.setDataManager(vacancyDetailsFragment, provideDataManager());
        OrderSetter.setBasket(vacancyDetailsFragment, sessionProvider.get());
        VacancyDetailsInjector.setVacancyDataSource(vacancyDetailsFragment, mapperProvider.get());
        return vacancyDetailsFragment;
    }

    private ProcessOrderView injectProcessOrderView(ProcessOrderView processOrderView) {
        ProcessOrderViewInjector.setBasket(processOrderView, sessionProvider.get());
        ProcessOrderViewInjector.setDataManager(processOrderView, provideDataManager());
        ProcessOrderViewInjector.setSettingsHelper(processOrderView, provideSettingsHelper());
        return processOrderView;
    }

    private LocationsFragment injectLocationsFragment(LocationsFragment locationsFragment) {
        OrderSetter.setDataManager(locationsFragment, provideDataManager());
        OrderSetter.setBasket(locationsFragment, sessionProvider.get());
        LocationDataSetter.setPresenter(locationsFragment, dispatcherProvider.get());
        return locationsFragment;
    }


    public static final class Builder {
        private AppModule module;
        private RepositoryModule networkModule;

        public Builder setModule(AppModule module){
            this.module = Preconditions.checkNotNull(module);

            return this;
        }
        public AppComponent build(){
            if(module == null){
                throw new IllegalStateException(AppModule.class.getCanonicalName()
                        + " must be set");
            }
            if (this.networkModule == null){
                this.networkModule = new RepositoryModule();
            }
            return new AppComponent2(module,networkModule);
        }

        private Builder(){

        }
    }
}
