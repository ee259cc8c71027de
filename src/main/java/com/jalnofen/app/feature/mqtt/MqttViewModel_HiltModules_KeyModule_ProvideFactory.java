/*
 * Dagger factory for the KeyModule entry: get forwards to the module's static provide, which
 * returns true, and create returns one shared instance.
 */
package com.jalnofen.app.feature.mqtt;

import dagger.internal.Factory;

public final class MqttViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MqttViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MqttViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * This single instance is built lazily on the holder's first use, through JVM class
     * initialization, which happens once.
     */
    private static final MqttViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MqttViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
