/*
 * Acts as the app's dependency-injection component: a builder takes an AppModule, and the
 * component wires a graph of javax.inject Providers that supply activities, fragments, views, the
 * widget and the App itself through static setter helpers. Providers wrapped in DoubleCheck are
 * lazy singletons for the life of this component, so the Context, Basket, FavoritesSync,
 * VacancyDataSource, LocationSelector, OfferRepository and BranchUseCase are shared by every
 * target. CacheControl and the objects built on it come from private provide methods that call the
 * factories again on each request and keep nothing. Each public inject overload forwards to a
 * private inject method, which needs initialize to have run first; the private constructor
 * guarantees that.
 */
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

/**
 * Holds the provider graph built once in initialize; the private constructor and Builder.build are
 * the only way to get an instance, so every inject call sees a fully wired graph.
 */
public final class AppComponentImpl implements AppComponent {

    /**
     * Not wrapped in DoubleCheck, so nothing here caches its result; it only feeds
     * commandRunnerProvider.
     */
    private Provider<CacheStorage> cacheStorageProvider;

    /**
     * Wrapped in DoubleCheck, so the first get() creates the Basket and every later get() returns
     * that same object to all injected targets.
     */
    private Provider<Basket> basketProvider;
    private Provider<AuthManager> authManagerProvider;
    /**
     * Unscoped; passed to the favorites, vacancy, cache-control and offer factories, which may
     * call it whenever they need a runner.
     */
    private Provider<CachedCommandRunner> commandRunnerProvider;

    /**
     * Lazy singleton shared by CacheControl, BranchLoader and MenuFragment.
     */
    private Provider<FavoritesSync> favoritesSyncProvider;
    /**
     * Lazy singleton handed both to CacheControl and directly to the vacancy screens.
     */
    private Provider<VacancyDataSource> vacancyDataSourceProvider;

    /**
     * Kept so the private provide methods can pass it to the static factory methods on every call,
     * long after initialize has finished.
     */
    private final AppModule module;
    private Provider<Context> contextProvider;
    /**
     * Used only as an input to locationSelectorProvider; the inject methods get CacheControl from
     * provideCacheControl instead.
     */
    private Provider<CacheControl> cacheControlProvider;
    /**
     * Lazy singleton built from the Context, the Basket and the OfferRepository.
     */
    private Provider<BranchUseCase> branchUseCaseProvider;
    private Provider<OfferRepository> offerRepositoryProvider;
    /**
     * Unscoped; its only consumer is locationSelectorProvider.
     */
    private Provider<UiHelper> uiHelperProvider;
    /**
     * Lazy singleton, so the App, MainActivity and LocationsFragment all receive the same
     * LocationSelector.
     */
    private Provider<LocationSelector> locationSelectorProvider;

    /**
     * Only entry point for building the component, since both this class's and the Builder's
     * constructors are private.
     */
    public static Builder builder(){
        return new Builder();
    }

    /**
     * Builds a CacheControl from the shared Context, Basket, FavoritesSync and VacancyDataSource
     * plus a command runner created through provideCommandRunner, and nothing here keeps the
     * result. For example, injectMenuFragment asks for one CacheControl directly and another
     * through provideBranchLoader, so the factory runs twice for a single menu injection.
     */
    private CacheControl provideCacheControl(){
        return SessionManagerFactory.provideController(module,
                contextProvider.get(),
                basketProvider.get(),
                provideCommandRunner(),
                favoritesSyncProvider.get(),
                vacancyDataSourceProvider.get());
    }

    /**
     * Creates a new handler on each call; injectApplication is its only caller.
     */
    private AppUpgradeHandler provideAppUpgradeHandler() {
        return new AppUpgradeHandler(provideCacheControl());
    }

    /**
     * Requests its own CacheControl through provideCacheControl, but takes the shared
     * BranchUseCase, Basket and FavoritesSync singletons.
     */
    private BranchLoader provideBranchLoader() {
        return new BranchLoader(provideCacheControl(),branchUseCaseProvider.get(),
                basketProvider.get(), favoritesSyncProvider.get());
    }

    /**
     * New on each call, so RatingFragment, HistoryDetailsFragment and PersonalInfoFragment each
     * get a separate controller with its own CacheControl.
     */
    private PaymentController providePaymentController() {
        return new PaymentController(provideCacheControl());
    }

    /**
     * Calls the static factory method directly rather than going through cacheStorageProvider, so
     * each call goes to the factory again.
     */
    private CacheStorage provideCacheStorage() {
        return PreferencesFactory.provideCacheManager(module, contextProvider.get());
    }

    private AuthManager provideAuthManager() {
        return DatabaseHelperFactory.provideAuthorizeService(module, contextProvider.get());
    }

    /**
     * Assembles the runner from a CacheStorage and an AuthManager that are themselves requested
     * fresh, so one call here means three factory calls.
     */
    private CachedCommandRunner provideCommandRunner() {
        return DataSourceFactory.provideAsyncManager(module, provideCacheStorage(), provideAuthManager());
    }

    /**
     * Wraps the shared Basket; BasketFragment, PersonalInfoFragment and ProcessOrderView each get
     * their own SettingsHelper over that same Basket.
     */
    private SettingsHelper provideSettingsHelper() {
        return new SettingsHelper(basketProvider.get());
    }



    /**
     * module must be stored before initialize runs, because the provide methods read this field
     * and not the parameter.
     */
    private AppComponentImpl(AppModule module, RepositoryModule repositoryModule) {
        this.module = module;
        initialize(module,repositoryModule);
    }


    /**
     * Order matters: each factory receives provider fields assigned earlier in this method, so
     * moving a line above the one that assigns its input would pass a null provider into that
     * factory.
     */
    @SuppressWarnings("unchecked")
    private void initialize(AppModule module, RepositoryModule repositoryModule){
        // Comes first because the preferences, auth, favorites, cache-control and branch factories
        // all take the Context provider.
        this.contextProvider = DoubleCheck.provider(ContextFactory.create(module));
        this.basketProvider = DoubleCheck.provider(ConfigFactory.create(module));
        // These three stay unscoped, so nothing here shares one CacheStorage, AuthManager or
        // runner between the consumers that call them.
        this.cacheStorageProvider = PreferencesFactory.create(module,contextProvider);
        this.authManagerProvider = DatabaseHelperFactory.create(module,contextProvider);
        this.commandRunnerProvider = DataSourceFactory.create(module,cacheStorageProvider, authManagerProvider);
        // A SchedulerProvider is created here, once per component, and captured by the favorites
        // factory.
        this.favoritesSyncProvider = DoubleCheck.provider(NetworkClientFactory.create(repositoryModule,contextProvider,commandRunnerProvider, SchedulerProvider.create()));
        this.vacancyDataSourceProvider = DoubleCheck.provider(ApiAdapterFactory.create(repositoryModule,commandRunnerProvider));
        // Not wrapped in DoubleCheck even though all of its inputs are singletons, so nothing here
        // caches the CacheControl it gives the location selector.
        this.cacheControlProvider = SessionManagerFactory.create(module,contextProvider,basketProvider,commandRunnerProvider,favoritesSyncProvider,vacancyDataSourceProvider);
        this.uiHelperProvider = UtilsFactory.create(module);
        // Must follow both cacheControlProvider and uiHelperProvider, since it captures them.
        this.locationSelectorProvider = DoubleCheck.provider(OrderStoreFactory.create(module,
                cacheControlProvider,uiHelperProvider));

        // Assigned before branchUseCaseProvider because the branch factory on the next statement
        // captures it.
        this.offerRepositoryProvider = DoubleCheck.provider(SessionFactory.create(module, commandRunnerProvider));
        this.branchUseCaseProvider = DoubleCheck.provider(OfferProcessorFactory.create(
                contextProvider, basketProvider, offerRepositoryProvider));

    }

    /**
     * Every public overload only forwards to a private inject method; the returned instance is
     * dropped, and the caller keeps using the object it passed in.
     */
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

    /**
     * The App gets an upgrade handler and the shared location selector, but no Basket or
     * CacheControl.
     */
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
    public void inject(ErrorHandler errorHandler) {
        injectErrorHandler(errorHandler);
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

    /**
     * These five screens need only the two members common to BaseFragment, so they share
     * injectBaseFragment instead of having dedicated methods.
     */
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

    /**
     * Sets the CacheControl and the Basket that every OrderSetter-based screen receives; the other
     * screen methods below repeat these two calls before adding their own members.
     */
    private void injectBaseFragment(BaseFragment fragment) {
        OrderSetter.setDataManager(fragment, provideCacheControl());
        OrderSetter.setBasket(fragment, basketProvider.get());
    }

    /**
     * Receives only the common pair: a newly requested CacheControl and the shared Basket.
     */
    private GeoSearchFragment injectGeoSearchFragment(GeoSearchFragment geoSearchFragment) {
        OrderSetter.setDataManager(geoSearchFragment, provideCacheControl());
        OrderSetter.setBasket(geoSearchFragment, basketProvider.get());
        return geoSearchFragment;
    }

    private BonusFragment injectBonusFragment(BonusFragment bonusFragment) {
        OrderSetter.setDataManager(bonusFragment, provideCacheControl());
        OrderSetter.setBasket(bonusFragment, basketProvider.get());
        return bonusFragment;
    }

    /**
     * Receives the common pair plus a PaymentController, which asks provideCacheControl for yet
     * another CacheControl.
     */
    private RatingFragment injectRatingFragment(RatingFragment ratingFragment) {
        OrderSetter.setDataManager(ratingFragment, provideCacheControl());
        OrderSetter.setBasket(ratingFragment, basketProvider.get());
        PaymentSetter.setPayUseCase(ratingFragment, providePaymentController());
        return ratingFragment;
    }

    /**
     * Sets the data manager through AddressSetter and the Basket through MainActivityInjector, not
     * through OrderSetter, and also receives the singleton LocationSelector.
     */
    private MainActivity injectMainActivity(MainActivity mainActivity) {
        AddressSetter.setDataManager(mainActivity, provideCacheControl());
        MainActivityInjector.setBasket(mainActivity, basketProvider.get());
        MainActivityInjector.setLocationSelector(mainActivity, locationSelectorProvider.get());
        return mainActivity;
    }

    private WebPaymentFragment injectWebPaymentFragment(WebPaymentFragment webPaymentFragment) {
        OrderSetter.setDataManager(webPaymentFragment, provideCacheControl());
        OrderSetter.setBasket(webPaymentFragment, basketProvider.get());
        return webPaymentFragment;
    }

    private ModifiersFragment injectModifiersFragment(ModifiersFragment modifiersFragment) {
        OrderSetter.setDataManager(modifiersFragment, provideCacheControl());
        OrderSetter.setBasket(modifiersFragment, basketProvider.get());
        return modifiersFragment;
    }

    private DeveloperSettingsFragment injectDeveloperSettingsFragment(DeveloperSettingsFragment developerSettingsFragment) {
        OrderSetter.setDataManager(developerSettingsFragment, provideCacheControl());
        OrderSetter.setBasket(developerSettingsFragment, basketProvider.get());
        return developerSettingsFragment;
    }

    /**
     * Receives the same VacancyDataSource singleton that CacheControl was built with.
     */
    private VacanciesFragment injectVacanciesFragment(VacanciesFragment vacanciesFragment) {
        OrderSetter.setDataManager(vacanciesFragment, provideCacheControl());
        OrderSetter.setBasket(vacanciesFragment, basketProvider.get());
        VacanciesInjector.setVacancyDataSource(vacanciesFragment, vacancyDataSourceProvider.get());
        return vacanciesFragment;
    }

    /**
     * The BranchUseCase singleton goes to setSpecialOfferManager, while a new BranchLoader goes to
     * setBranchUseCase. Together with the direct call, this menu screen triggers two CacheControl
     * requests.
     */
    private MenuFragment injectMenuFragment(MenuFragment menuFragment) {
        OrderSetter.setDataManager(menuFragment, provideCacheControl());
        OrderSetter.setBasket(menuFragment, basketProvider.get());
        CheckoutSetter.setFavoriteRepository(menuFragment, favoritesSyncProvider.get());
        CheckoutSetter.setSpecialOfferManager(menuFragment, branchUseCaseProvider.get());
        CheckoutSetter.setBranchUseCase(menuFragment, provideBranchLoader());
        return menuFragment;
    }

    private AboutAppFragment injectAboutAppFragment(AboutAppFragment aboutAppFragment) {
        OrderSetter.setDataManager(aboutAppFragment, provideCacheControl());
        OrderSetter.setBasket(aboutAppFragment, basketProvider.get());
        return aboutAppFragment;
    }

    /**
     * No Basket here; the poller gets a CacheControl and the component-wide Context singleton.
     */
    private LocationPoller injectLocationPoller(LocationPoller locationPoller) {
        ContextSetter.setDataManager(locationPoller, provideCacheControl());
        ContextSetter.setContext(locationPoller, contextProvider.get());
        return locationPoller;
    }

    private PasswordFragment injectPasswordFragment(PasswordFragment passwordFragment) {
        OrderSetter.setDataManager(passwordFragment, provideCacheControl());
        OrderSetter.setBasket(passwordFragment, basketProvider.get());
        return passwordFragment;
    }

    /**
     * The shared BranchUseCase goes in through DeliverySetter and a new BranchLoader through
     * FilterSetter, so this screen leads to two CacheControl requests.
     */
    private PickupMapFragment injectPickupMapFragment(PickupMapFragment pickupMapFragment) {
        OrderSetter.setDataManager(pickupMapFragment, provideCacheControl());
        OrderSetter.setBasket(pickupMapFragment, basketProvider.get());
        DeliverySetter.setUseCase(pickupMapFragment, branchUseCaseProvider.get());
        FilterSetter.setBranchUseCase(pickupMapFragment, provideBranchLoader());
        return pickupMapFragment;
    }

    /**
     * Gets both a BranchLoader and a PaymentController, each with its own CacheControl, on top of
     * the one from the common pair, which makes three requests per injection.
     */
    private HistoryDetailsFragment injectHistoryDetailsFragment(HistoryDetailsFragment historyDetailsFragment) {
        OrderSetter.setDataManager(historyDetailsFragment, provideCacheControl());
        OrderSetter.setBasket(historyDetailsFragment, basketProvider.get());
        PaymentDetailsSetter.setBranchUseCase(historyDetailsFragment, provideBranchLoader());
        PaymentDetailsSetter.setPayUseCase(historyDetailsFragment, providePaymentController());
        return historyDetailsFragment;
    }

    private AuthCodeFragment injectAuthCodeFragment(AuthCodeFragment authCodeFragment) {
        OrderSetter.setDataManager(authCodeFragment, provideCacheControl());
        OrderSetter.setBasket(authCodeFragment, basketProvider.get());
        return authCodeFragment;
    }

    private SearchLocationFragment injectSearchLocationFragment(SearchLocationFragment searchLocationFragment) {
        OrderSetter.setDataManager(searchLocationFragment, provideCacheControl());
        OrderSetter.setBasket(searchLocationFragment, basketProvider.get());
        return searchLocationFragment;
    }

    private AuthFragment injectAuthFragment(AuthFragment authFragment) {
        OrderSetter.setDataManager(authFragment, provideCacheControl());
        OrderSetter.setBasket(authFragment, basketProvider.get());
        return authFragment;
    }

    /**
     * Same pattern as the pickup screens, but the BranchLoader is set through LocationSetter.
     */
    private LocationListFragment injectLocationListFragment(LocationListFragment locationListFragment) {
        OrderSetter.setDataManager(locationListFragment, provideCacheControl());
        OrderSetter.setBasket(locationListFragment, basketProvider.get());
        DeliverySetter.setUseCase(locationListFragment, branchUseCaseProvider.get());
        LocationSetter.setBranchUseCase(locationListFragment, provideBranchLoader());
        return locationListFragment;
    }

    private CatalogFragment injectCatalogFragment(CatalogFragment catalogFragment) {
        OrderSetter.setDataManager(catalogFragment, provideCacheControl());
        OrderSetter.setBasket(catalogFragment, basketProvider.get());
        return catalogFragment;
    }

    /**
     * Uses fully qualified AppInjector calls; the upgrade handler is new each time, while the
     * location selector is the shared singleton.
     */
    private App injectApplication(App app) {
        com.norneno.domain.AppInjector.setUpgradeHandler(app, provideAppUpgradeHandler());
        com.norneno.domain.AppInjector.setLocationSelector(app, locationSelectorProvider.get());
        return app;
    }

    private AboutFragment injectAboutFragment(AboutFragment aboutFragment) {
        OrderSetter.setDataManager(aboutFragment, provideCacheControl());
        OrderSetter.setBasket(aboutFragment, basketProvider.get());
        // A new AboutCommand is made on each injection and does not come from any provider.
        MenuSetter.setAboutCommand(aboutFragment, new AboutCommand());
        return aboutFragment;
    }

    /**
     * Shares the OfferRepository and BranchUseCase singletons with the rest of the graph, and gets
     * a SettingsHelper built over the same Basket it received on the line above.
     */
    private BasketFragment injectBasketFragment(BasketFragment basketFragment) {
        OrderSetter.setDataManager(basketFragment, provideCacheControl());
        OrderSetter.setBasket(basketFragment, basketProvider.get());
        ProfileSetter.setOfferRepository(basketFragment, offerRepositoryProvider.get());
        ProfileSetter.setSpecialOfferManager(basketFragment, branchUseCaseProvider.get());
        ProfileSetter.setOrderManager(basketFragment, provideSettingsHelper());
        return basketFragment;
    }

    private WalletDetailFragment injectWalletDetailFragment(WalletDetailFragment walletDetailFragment) {
        OrderSetter.setDataManager(walletDetailFragment, provideCacheControl());
        OrderSetter.setBasket(walletDetailFragment, basketProvider.get());
        return walletDetailFragment;
    }

    /**
     * The SettingsHelper and the PaymentController are both new per injection; the controller
     * brings a second CacheControl request.
     */
    private PersonalInfoFragment injectPersonalInfoFragment(PersonalInfoFragment personalInfoFragment) {
        OrderSetter.setDataManager(personalInfoFragment, provideCacheControl());
        OrderSetter.setBasket(personalInfoFragment, basketProvider.get());
        PersonalInfoSetter.setOrderManager(personalInfoFragment, provideSettingsHelper());
        PersonalInfoSetter.setPayUseCase(personalInfoFragment, providePaymentController());
        return personalInfoFragment;
    }

    private AddressEditFragment injectAddressEditFragment(AddressEditFragment addressEditFragment) {
        OrderSetter.setDataManager(addressEditFragment, provideCacheControl());
        OrderSetter.setBasket(addressEditFragment, basketProvider.get());
        return addressEditFragment;
    }

    private ChatFragment injectChatFragment(ChatFragment chatFragment) {
        OrderSetter.setDataManager(chatFragment, provideCacheControl());
        OrderSetter.setBasket(chatFragment, basketProvider.get());
        return chatFragment;
    }

    private WalletFragment injectWalletFragment(WalletFragment walletFragment) {
        OrderSetter.setDataManager(walletFragment, provideCacheControl());
        OrderSetter.setBasket(walletFragment, basketProvider.get());
        return walletFragment;
    }

    private PickupListFragment injectPickupListFragment(PickupListFragment pickupListFragment) {
        OrderSetter.setDataManager(pickupListFragment, provideCacheControl());
        OrderSetter.setBasket(pickupListFragment, basketProvider.get());
        DeliverySetter.setUseCase(pickupListFragment, branchUseCaseProvider.get());
        // The BranchLoader here is set through FilterItemSetter, not through FilterSetter as on
        // the map screen.
        FilterItemSetter.setBranchUseCase(pickupListFragment, provideBranchLoader());
        return pickupListFragment;
    }

    private AdditionalMenuFragment injectAdditionalMenuFragment(AdditionalMenuFragment additionalMenuFragment) {
        OrderSetter.setDataManager(additionalMenuFragment, provideCacheControl());
        OrderSetter.setBasket(additionalMenuFragment, basketProvider.get());
        return additionalMenuFragment;
    }

    private PromoCodeFragment injectPromoCodeFragment(PromoCodeFragment promoCodeFragment) {
        OrderSetter.setDataManager(promoCodeFragment, provideCacheControl());
        OrderSetter.setBasket(promoCodeFragment, basketProvider.get());
        return promoCodeFragment;
    }

    /**
     * The widget gets only a CacheControl, with no Basket.
     */
    private TimeOrderAppWidget injectTimeOrderAppWidget(TimeOrderAppWidget timeOrderAppWidget) {
        TimeOrderAppWidgetInjector.setDataManager(timeOrderAppWidget, provideCacheControl());
        return timeOrderAppWidget;
    }

    /**
     * The error handler gets only the shared Basket, through AppConfigInjector.
     */
    private ErrorHandler injectErrorHandler(ErrorHandler errorHandler) {
        AppConfigInjector.injectBasket(errorHandler, basketProvider.get());
        return errorHandler;
    }

    private NewCandidateFragment injectNewCandidateFragment(NewCandidateFragment newCandidateFragment) {
        OrderSetter.setDataManager(newCandidateFragment, provideCacheControl());
        OrderSetter.setBasket(newCandidateFragment, basketProvider.get());
        return newCandidateFragment;
    }

    /**
     * Same branch wiring as the location and pickup lists, with the BranchLoader set through
     * CartSetter.
     */
    private AddressListFragment injectAddressListFragment(AddressListFragment addressListFragment) {
        OrderSetter.setDataManager(addressListFragment, provideCacheControl());
        OrderSetter.setBasket(addressListFragment, basketProvider.get());
        DeliverySetter.setUseCase(addressListFragment, branchUseCaseProvider.get());
        CartSetter.setBranchUseCase(addressListFragment, provideBranchLoader());
        return addressListFragment;
    }

    /**
     * Gets the same VacancyDataSource singleton as VacanciesFragment.
     */
    private VacancyDetailsFragment injectVacancyDetailsFragment(VacancyDetailsFragment vacancyDetailsFragment) {
        OrderSetter.setDataManager(vacancyDetailsFragment, provideCacheControl());
        OrderSetter.setBasket(vacancyDetailsFragment, basketProvider.get());
        VacancyDetailsInjector.setVacancyDataSource(vacancyDetailsFragment, vacancyDataSourceProvider.get());
        return vacancyDetailsFragment;
    }

    /**
     * Unlike the fragment methods, this sets the Basket before the data manager and then adds a
     * SettingsHelper over that same Basket.
     */
    private ProcessOrderView injectProcessOrderView(ProcessOrderView processOrderView) {
        ProcessOrderViewInjector.setBasket(processOrderView, basketProvider.get());
        ProcessOrderViewInjector.setDataManager(processOrderView, provideCacheControl());
        ProcessOrderViewInjector.setSettingsHelper(processOrderView, provideSettingsHelper());
        return processOrderView;
    }

    private LocationsFragment injectLocationsFragment(LocationsFragment locationsFragment) {
        OrderSetter.setDataManager(locationsFragment, provideCacheControl());
        OrderSetter.setBasket(locationsFragment, basketProvider.get());
        // The singleton LocationSelector is passed to setPresenter, so this screen shares the
        // instance held by the App and MainActivity.
        LocationDataSetter.setPresenter(locationsFragment, locationSelectorProvider.get());
        return locationsFragment;
    }


    /**
     * Collects the modules before the component exists; setModule must be called before build.
     */
    public static final class Builder {
        private AppModule module;
        private RepositoryModule repositoryModule;

        /**
         * Preconditions.checkNotNull throws a NullPointerException at once on null, so a missing
         * module shows up here and not deep inside a factory.
         */
        public Builder setModule(AppModule module){
            this.module = Preconditions.checkNotNull(module);

            return this;
        }
        /**
         * Fails with IllegalStateException if setModule was never called, naming AppModule in the
         * message.
         */
        public AppComponent build(){
            if(module == null){
                throw new IllegalStateException(AppModule.class.getCanonicalName()
                        + " must be set");
            }
            // No setter assigns repositoryModule, so the first build creates a default
            // RepositoryModule; a second build on the same Builder reuses that instance.
            if (this.repositoryModule == null){
                this.repositoryModule = new RepositoryModule();
            }
            return new AppComponentImpl(module,repositoryModule);
        }

        /**
         * Private, so builder() is the only way to obtain a Builder.
         */
        private Builder(){

        }
    }
}
