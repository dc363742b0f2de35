/*
 * Dagger factory that builds a BranchUseCase from three providers. Each call to get pulls fresh
 * values from all three providers and passes them to newInstance, so nothing is cached here.
 * create wraps the providers in a new factory, and newInstance builds directly from values that
 * are already resolved.
 */
package com.norneno.domain.bonuscalc;

import android.content.Context;

import com.norneno.domain.Basket;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class OfferProcessorFactory implements Factory<BranchUseCase> {


    private final Provider<Context> contextProvider;

    private final Provider<Basket> basketProvider;

    private final Provider<OfferRepository> offerRepositoryProvider;

    public OfferProcessorFactory(Provider<Context> contextProvider, Provider<Basket> basketProvider, Provider<OfferRepository> offerRepositoryProvider) {

        this.contextProvider = contextProvider;
        this.basketProvider = basketProvider;
        this.offerRepositoryProvider = offerRepositoryProvider;


    }


    @Override
    public BranchUseCase get() {
        // Providers are queried in constructor-argument order: context, then basket, then
        // repository.
        return newInstance(contextProvider.get(), basketProvider.get(), offerRepositoryProvider.get());
    }

    public static OfferProcessorFactory create(Provider<Context> context, Provider<Basket> basket, Provider<OfferRepository> offerRepository) {
        return new OfferProcessorFactory(context, basket, offerRepository);
    }

    public static BranchUseCase newInstance(Context context, Basket basket, OfferRepository offerRepository) {
        return new BranchUseCase(context, basket, offerRepository);
    }
}
