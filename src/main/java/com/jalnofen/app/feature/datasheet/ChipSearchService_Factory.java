/*
 * Supplies ChipSearchService objects to Dagger: get pulls a Context from the held provider and
 * hands it to newInstance, which constructs a fresh service for each call.
 */
package com.jalnofen.app.feature.datasheet;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChipSearchService_Factory implements Factory<ChipSearchService> {
  private final Provider<Context> contextProvider;

  public ChipSearchService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ChipSearchService get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Wraps the provider in a new factory, and no Context is resolved until get is called.
   */
  public static ChipSearchService_Factory create(Provider<Context> contextProvider) {
    return new ChipSearchService_Factory(contextProvider);
  }

  public static ChipSearchService newInstance(Context context) {
    return new ChipSearchService(context);
  }
}
