package com.baidu.poly3.app;

/**
 * Implemented by the host app and handed in once through AppContext.setAbilityProvider.
 */
public interface AbilityProvider {

    /**
     * The host's encrypted channel, or null when the host has none.
     */
    BdtlsAbility getBdtlsAbility();
}
