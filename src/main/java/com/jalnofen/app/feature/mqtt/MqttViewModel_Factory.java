/*
 * Supplies MqttViewModel objects: get resolves an MqttService from the held provider, and
 * newInstance wraps it in a new view model, so each call creates a separate view model.
 */
package com.jalnofen.app.feature.mqtt;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MqttViewModel_Factory implements Factory<MqttViewModel> {
  private final Provider<MqttService> mqttServiceProvider;

  public MqttViewModel_Factory(Provider<MqttService> mqttServiceProvider) {
    this.mqttServiceProvider = mqttServiceProvider;
  }

  @Override
  public MqttViewModel get() {
    // The provider is queried on each call, so sharing of the service depends on how it is bound.
    return newInstance(mqttServiceProvider.get());
  }

  public static MqttViewModel_Factory create(Provider<MqttService> mqttServiceProvider) {
    return new MqttViewModel_Factory(mqttServiceProvider);
  }

  public static MqttViewModel newInstance(MqttService mqttService) {
    return new MqttViewModel(mqttService);
  }
}
