// Stand-in for Play Services' HintRequest.
package com.google.android.gms.auth.api.credentials;

public class HintRequest {
    final CredentialPickerConfig pickerConfig;
    final boolean phoneNumberIdentifierSupported;

    private HintRequest(CredentialPickerConfig pickerConfig, boolean phoneNumberIdentifierSupported) {
        this.pickerConfig = pickerConfig;
        this.phoneNumberIdentifierSupported = phoneNumberIdentifierSupported;
    }

    /**
     * Only phone-number hints are modeled; Play Services' builder also offers email-address and
     * account-type hints.
     */
    public static class Builder {
        private CredentialPickerConfig pickerConfig;
        private boolean phoneNumberIdentifierSupported;

        public Builder setHintPickerConfig(CredentialPickerConfig config) {
            pickerConfig = config;
            return this;
        }

        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            phoneNumberIdentifierSupported = supported;
            return this;
        }

        public HintRequest build() {
            return new HintRequest(pickerConfig, phoneNumberIdentifierSupported);
        }
    }
}
