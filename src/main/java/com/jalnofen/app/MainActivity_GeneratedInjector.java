package com.jalnofen.app;

/**
 * Hilt injector for {@link MainActivity}.
 */
public interface MainActivity_GeneratedInjector {
  /**
   * ActivityC implements this, so MainActivity's fields are injected from the activity-level
   * component.
   */
  void injectMainActivity(MainActivity unused);
}
