/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalnofen.app;

public final class JalnoFenApplication_ComponentTreeDeps {
}
