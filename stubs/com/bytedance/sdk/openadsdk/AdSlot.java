// Stand-in for the Pangle (CSJ) ad SDK's AdSlot: which ad placement to load, and its size.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    final String codeId;
    final int width;
    final int height;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        width = b.width;
        height = b.height;
    }

    public static final class Builder {
        private String codeId;
        private int width;
        private int height;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
