package androidx.databinding;

/**
 * The mapper that the data binding runtime loads by this name: the app's own mapper, which
 * brings in those of its libraries.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.app.dfjy.std.DataBinderMapperImpl());
    }
}
