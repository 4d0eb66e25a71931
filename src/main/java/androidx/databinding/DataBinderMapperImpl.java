package androidx.databinding;

/**
 * The app's merged binding mapper, as the Android build generates it: the live-show module's
 * mapper, which brings in the mappers it depends on.
 */
class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.baijiayun.liveshow.ui.DataBinderMapperImpl());
    }
}
