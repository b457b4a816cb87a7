// Stand-in for Aliyun Number Auth's AuthRegisterViewConfig (com.mobile.auth.gatewayauth): an extra view on the sign-in page.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.view.View;

public class AuthRegisterViewConfig {

    public enum RootViewId {
        ROOT_VIEW
    }

    public interface CustomInterface {
        void onClick(Context context);
    }

    private final View view;
    private final RootViewId rootViewId;
    private final CustomInterface customInterface;

    /**
     * The view, root and handler are kept but have no getters, so nothing in this stub adds the
     * view or calls onClick. The SDK adds the view to the sign-in page and calls the handler when
     * it is tapped.
     */
    private AuthRegisterViewConfig(Builder builder) {
        view = builder.view;
        rootViewId = builder.rootViewId;
        customInterface = builder.customInterface;
    }

    public static class Builder {
        private View view;
        private RootViewId rootViewId = RootViewId.ROOT_VIEW;
        private CustomInterface customInterface;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setRootViewId(RootViewId rootViewId) {
            this.rootViewId = rootViewId;
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            this.customInterface = customInterface;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig(this);
        }
    }
}
