/*
 * Dagger factory for the KeyModule entry. get delegates to the module's static provide, which
 * returns true, and create always hands out the same shared instance.
 */
package com.jalnofen.app.feature.bluetooth;

import dagger.internal.Factory;

public final class BluetoothViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BluetoothViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BluetoothViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder creates the single instance only when create first touches it, because the JVM
   * initializes a class once, on first use.
   */
  private static final class InstanceHolder {
    private static final BluetoothViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BluetoothViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
