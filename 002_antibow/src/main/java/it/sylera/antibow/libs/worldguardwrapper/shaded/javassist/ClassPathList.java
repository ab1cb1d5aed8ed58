/*
 * Singly linked list node holding one class path and the rest of the list.
 */
package it.sylera.antibow.libs.worldguardwrapper.shaded.javassist;

final class ClassPathList {

    ClassPathList next;
    ClassPath path;

    ClassPathList(ClassPath first, ClassPathList rest) {
        next = rest;
        path = first;
    }
}
