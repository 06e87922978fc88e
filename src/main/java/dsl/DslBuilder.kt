/*
 * Declares a DSL marker annotation and an empty builder class that carries it.
 */
package dsl

@DslMarker
annotation class DslBuilderMarker

@DslBuilderMarker
class DslBuilder
