/*
 * Declares an empty final class with no members or behavior.
 */
package com.ralvafen.ralvafen;

public final class RalvaFenApplication_ComponentTreeDeps {
}
