/*
 * Supplies DatasheetViewModel objects to Dagger. get asks the held provider for a
 * ChipSearchService, and newInstance passes it to the DatasheetViewModel constructor. Each call
 * therefore produces a new view model, built on whatever service instance the provider returns.
 */
package com.jalnofen.app.ui.screens.datasheet;

import com.jalnofen.app.feature.datasheet.ChipSearchService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DatasheetViewModel_Factory implements Factory<DatasheetViewModel> {
  private final Provider<ChipSearchService> chipSearchServiceProvider;

  public DatasheetViewModel_Factory(Provider<ChipSearchService> chipSearchServiceProvider) {
    this.chipSearchServiceProvider = chipSearchServiceProvider;
  }

  @Override
  public DatasheetViewModel get() {
    // The service is resolved at call time, so each view model receives the provider's current
    // result.
    return newInstance(chipSearchServiceProvider.get());
  }

  public static DatasheetViewModel_Factory create(
      Provider<ChipSearchService> chipSearchServiceProvider) {
    return new DatasheetViewModel_Factory(chipSearchServiceProvider);
  }

  /**
   * Builds the view model directly from an already resolved ChipSearchService, with no provider
   * involved.
   */
  public static DatasheetViewModel newInstance(ChipSearchService chipSearchService) {
    return new DatasheetViewModel(chipSearchService);
  }
}
