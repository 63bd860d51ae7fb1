/*
 * Routes each layout lookup of data binding's runtime to the app module's mapper first, then to
 * two SDK modules' mappers named only by package.
 */
package androidx.databinding;

/**
 * The app's data binding mapper, which DataBindingUtil loads by this name: it hands each layout
 * lookup to the mappers of the modules that bind layouts. The app module's mapper is added
 * directly; the SDK modules' mappers are added by package name (the library appends
 * ".DataBinderMapperImpl") and loaded when a lookup first misses.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.callalin.mod.DataBinderMapperImpl());
        addMapper("com.callalin.platform.ui");
        addMapper("com.callalin.npaccount");
    }
}
