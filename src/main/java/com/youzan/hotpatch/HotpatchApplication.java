package com.youzan.hotpatch;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * 该类为 tinker 必须
 */
public class HotpatchApplication extends TinkerApplication {

    /**
     * 代理给 HotpatchApplicationLike ，调取 HotpatchApplication 的所有行为都会在 HotpatchApplicationLike 中回调
     * loaderClassName 为 com.tencent.tinker.loader.TinkerLoader 不要修改
     */
    protected HotpatchApplication(String delegateClassName) {
        // All tinker features are enabled; the loader class name must stay exactly as written.
        super(ShareConstants.TINKER_ENABLE_ALL, delegateClassName,
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
