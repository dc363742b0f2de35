package com.norneno.domain.bonuscalc;

import android.content.Context;

import com.norneno.domain.Basket;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class OfferProcessorFactory implements Factory<BranchUseCase> {


    private final Provider<Context> contextProvider;

    private final Provider<Basket> offerSettingsProvider;

    private final Provider<OfferRepository> offerRepositoryProvider;

    public OfferProcessorFactory(Provider<Context> contextProvider, Provider<Basket> offerSettingsProvider, Provider<OfferRepository> offerRepositoryProvider) {

        this.contextProvider = contextProvider;
        this.offerSettingsProvider = offerSettingsProvider;
        this.offerRepositoryProvider = offerRepositoryProvider;


    }


    @Override
    public BranchUseCase get() {
        return newInstance(contextProvider.get(), offerSettingsProvider.get(), offerRepositoryProvider.get());
    }

    public static OfferProcessorFactory create(Provider<Context> context, Provider<Basket> offerSettings, Provider<OfferRepository> offerRepository) {
        return new OfferProcessorFactory(context, offerSettings, offerRepository);
    }

    public static BranchUseCase newInstance(Context context, Basket offerSettings, OfferRepository offerRepository) {
        return new BranchUseCase(context, offerSettings, offerRepository);
    }
}
