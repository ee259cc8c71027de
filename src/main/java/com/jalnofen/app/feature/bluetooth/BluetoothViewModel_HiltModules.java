/*
 * Registers BluetoothViewModel with Hilt's view model maps through two Dagger modules. KeyModule
 * adds the class key to the key set, and BindsModule maps the same key to the BluetoothViewModel
 * instance, exposed as a ViewModel.
 */
package com.jalnofen.app.feature.bluetooth;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BluetoothViewModel_HiltModules {
  private BluetoothViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(BluetoothViewModel.class)
    public static boolean provide() {
      // The returned value is constant, because the LazyClassKey annotation carries the key that
      // registers the class.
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
    @LazyClassKey(BluetoothViewModel.class)
    public abstract ViewModel binds(BluetoothViewModel viewModel);
  }
}
