/*
 * Registers DatasheetViewModel with Hilt's view model maps through two Dagger modules. KeyModule
 * adds the class key to the key set, and BindsModule maps the same key to the DatasheetViewModel
 * instance, exposed as a ViewModel.
 */
package com.jalnofen.app.ui.screens.datasheet;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DatasheetViewModel_HiltModules {
  private DatasheetViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(DatasheetViewModel.class)
    public static boolean provide() {
      // The constant result carries no information. The LazyClassKey annotation supplies the key
      // that records the class in the set.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(DatasheetViewModel.class)
    public abstract ViewModel binds(DatasheetViewModel viewModel);
  }
}
