// Stands in for the merged mapper that the data-binding compiler generates; DataBindingUtil instantiates it.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new fi.welvofen.android.ekirja.DataBinderMapperImpl());
  }
}
