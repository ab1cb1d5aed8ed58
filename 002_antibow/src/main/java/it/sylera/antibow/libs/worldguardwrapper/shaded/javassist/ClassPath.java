/*
 * Lookup source that opens class file bytes or finds a URL for a class name.
 */
package it.sylera.antibow.libs.worldguardwrapper.shaded.javassist;

import java.io.InputStream;
import java.net.URL;

public interface ClassPath {

    InputStream openClassfile(String classname) throws NotFoundException;

    URL find(String classname);
}
