// Stand-in for Play Services' CredentialPickerConfig.
package com.google.android.gms.auth.api.credentials;

public class CredentialPickerConfig {
    final boolean showCancelButton;

    private CredentialPickerConfig(boolean showCancelButton) {
        this.showCancelButton = showCancelButton;
    }

    /**
     * Only the cancel-button flag is kept, unlike Play Services' fuller builder.
     */
    public static class Builder {
        private boolean showCancelButton;

        public Builder setShowCancelButton(boolean show) {
            showCancelButton = show;
            return this;
        }

        public CredentialPickerConfig build() {
            return new CredentialPickerConfig(showCancelButton);
        }
    }
}
