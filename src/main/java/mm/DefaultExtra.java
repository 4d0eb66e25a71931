package mm;

import android.view.View;

import com.dranevia.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import lm.RefreshExtra;

/**
 * The default look of a refreshable list: the classic header and footer, and a "no more" line.
 */
public class DefaultExtra implements RefreshExtra {

    @Override
    public void attach(View refreshContentView) {
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) refreshContentView;
        refreshLayout.setRefreshHeader(new ClassicsHeader(refreshLayout.getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(refreshLayout.getContext()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.refresh_no_more;
    }
}
