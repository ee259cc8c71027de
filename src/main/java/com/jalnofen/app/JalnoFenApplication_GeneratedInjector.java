package com.jalnofen.app;

/**
 * Hilt injector for {@link JalnoFenApplication}.
 */
public interface JalnoFenApplication_GeneratedInjector {
  /**
   * SingletonC implements this, so the application's field injection runs from the root component.
   */
  void injectJalnoFenApplication(JalnoFenApplication unused);
}
