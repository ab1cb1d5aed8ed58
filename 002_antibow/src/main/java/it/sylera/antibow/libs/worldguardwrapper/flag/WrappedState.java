/*
 * Two possible values of a state flag: allow or deny.
 */
package it.sylera.antibow.libs.worldguardwrapper.flag;

public enum WrappedState {

    ALLOW, DENY;
}
