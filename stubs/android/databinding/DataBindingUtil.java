// Stand-in for android.databinding.DataBindingUtil (data-binding runtime): asks the app's DataBinderMapperImpl for bindings.
package android.databinding;

import android.view.View;

public class DataBindingUtil {
    private static DataBinderMapper sMapper;

    public static DataBindingComponent getDefaultComponent() {
        // Always null in this stub, since there is no setDefaultComponent; the library returns
        // whatever that setter stored.
        return null;
    }

    static ViewDataBinding bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        if (sMapper == null) {
            sMapper = new MergedDataBinderMapper("com.melralor.in.campuslife.DataBinderMapperImpl");
        }
        return sMapper.getDataBinder(bindingComponent, root, layoutId);
    }
}
