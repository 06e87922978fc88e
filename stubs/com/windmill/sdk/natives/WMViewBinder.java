package com.windmill.sdk.natives;

/**
 * Stand-in for the WindMill SDK's view binder, the ids of an app layout's ad views for networks
 * that bind them themselves. The stand-in binds the views it is handed
 * (WMNativeAdData.bindViewForInteraction), so the ids are not kept.
 */
public class WMViewBinder {
    public static class Builder {
        public Builder(int layoutId) {
        }

        public Builder titleId(int id) {
            return this;
        }

        public Builder descriptionTextId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public Builder iconImageId(int id) {
            return this;
        }

        public Builder mainImageId(int id) {
            return this;
        }

        public Builder mediaViewIdId(int id) {
            return this;
        }

        public Builder shakeViewContainerId(int id) {
            return this;
        }

        public WMViewBinder build() {
            return new WMViewBinder();
        }
    }
}
