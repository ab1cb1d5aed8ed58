/*
 * Flag contract exposing a name and an optional default value.
 */
package it.sylera.antibow.libs.worldguardwrapper.flag;

import java.util.Optional;

public interface IWrappedFlag<T> {

    String getName();

    Optional<T> getDefaultValue();
}
