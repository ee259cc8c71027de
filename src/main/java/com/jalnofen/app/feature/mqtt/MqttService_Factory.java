/*
 * Supplies MqttService objects to Dagger: get resolves a Context through the held provider, and
 * newInstance builds a new service from it on every call.
 */
package com.jalnofen.app.feature.mqtt;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MqttService_Factory implements Factory<MqttService> {
  private final Provider<Context> contextProvider;

  public MqttService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MqttService get() {
    return newInstance(contextProvider.get());
  }

  public static MqttService_Factory create(Provider<Context> contextProvider) {
    return new MqttService_Factory(contextProvider);
  }

  /**
   * Builds the service straight from a given Context, bypassing any provider.
   */
  public static MqttService newInstance(Context context) {
    return new MqttService(context);
  }
}
