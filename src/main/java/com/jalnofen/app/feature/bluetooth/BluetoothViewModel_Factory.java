/*
 * Supplies BluetoothViewModel objects: get resolves a BluetoothService through the held provider,
 * then newInstance passes it to the view model constructor, so every call yields a new view model.
 */
package com.jalnofen.app.feature.bluetooth;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BluetoothViewModel_Factory implements Factory<BluetoothViewModel> {
  private final Provider<BluetoothService> bluetoothServiceProvider;

  public BluetoothViewModel_Factory(Provider<BluetoothService> bluetoothServiceProvider) {
    this.bluetoothServiceProvider = bluetoothServiceProvider;
  }

  @Override
  public BluetoothViewModel get() {
    // The service is requested again on each call, so whether view models share one depends on
    // that provider's binding.
    return newInstance(bluetoothServiceProvider.get());
  }

  public static BluetoothViewModel_Factory create(
      Provider<BluetoothService> bluetoothServiceProvider) {
    return new BluetoothViewModel_Factory(bluetoothServiceProvider);
  }

  public static BluetoothViewModel newInstance(BluetoothService bluetoothService) {
    return new BluetoothViewModel(bluetoothService);
  }
}
