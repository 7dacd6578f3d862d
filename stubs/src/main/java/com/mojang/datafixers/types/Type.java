/* Stand-in for DataFixerUpper's Type: the data-fixer schema type a BlockEntityType may name. The
 * stand-in runs no data fixers, so no type is ever built; callers pass null. */
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
