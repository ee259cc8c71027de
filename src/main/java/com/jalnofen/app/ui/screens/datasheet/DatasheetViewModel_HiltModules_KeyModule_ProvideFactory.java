/*
 * Dagger factory for the KeyModule entry. get delegates to the module's static provide, which
 * yields true, and create always returns one shared instance.
 */
package com.jalnofen.app.ui.screens.datasheet;

import dagger.internal.Factory;

public final class DatasheetViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DatasheetViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DatasheetViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder delays creating the instance until create first reads it, because JVM class
   * initialization runs once.
   */
  private static final class InstanceHolder {
    private static final DatasheetViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DatasheetViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
