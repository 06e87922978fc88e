package dsl

@kotlin.internal.b_2
@kotlin.internal.f_2
@SinceKotlin("1.3")
@DslBuilderMarker
inline fun dsl(builder: DslBuilder.() -> Unit) {
    DslBuilder().builder()
}
