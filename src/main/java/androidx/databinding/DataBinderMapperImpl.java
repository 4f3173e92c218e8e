package androidx.databinding;

/**
 * The app's entry mapper, which DataBindingUtil loads by this name: it merges this module's
 * mapper (com.taldevo.webphone.DataBinderMapperImpl) and, through its dependencies, the
 * libraries' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.taldevo.webphone.DataBinderMapperImpl());
    }
}
