/*
 * Supplies BluetoothService objects to Dagger: get asks the held Context provider for a Context
 * and passes it to newInstance, so each call constructs a new service.
 */
package com.jalnofen.app.feature.bluetooth;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BluetoothService_Factory implements Factory<BluetoothService> {
  private final Provider<Context> contextProvider;

  public BluetoothService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BluetoothService get() {
    // The Context is fetched when get runs, not when the factory is built.
    return newInstance(contextProvider.get());
  }

  public static BluetoothService_Factory create(Provider<Context> contextProvider) {
    return new BluetoothService_Factory(contextProvider);
  }

  /**
   * Lets callers build the service directly from a Context they already have, without going
   * through a provider.
   */
  public static BluetoothService newInstance(Context context) {
    return new BluetoothService(context);
  }
}
