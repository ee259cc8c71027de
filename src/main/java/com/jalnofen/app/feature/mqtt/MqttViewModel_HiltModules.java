/*
 * Registers MqttViewModel with Hilt's view model maps through two Dagger modules. KeyModule
 * contributes the class key to the key set, and BindsModule maps that same key to the
 * MqttViewModel instance, exposed as a ViewModel.
 */
package com.jalnofen.app.feature.mqtt;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MqttViewModel_HiltModules {
  private MqttViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(MqttViewModel.class)
    public static boolean provide() {
      // The value never varies. The LazyClassKey annotation supplies the key that places the class
      // in the key set.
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
    @LazyClassKey(MqttViewModel.class)
    public abstract ViewModel binds(MqttViewModel viewModel);
  }
}
