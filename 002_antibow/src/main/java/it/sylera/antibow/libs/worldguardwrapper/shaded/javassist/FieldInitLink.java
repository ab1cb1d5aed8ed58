/*
 * Singly linked list node pairing a field with its initializer; next starts null until it is
 * linked.
 */
package it.sylera.antibow.libs.worldguardwrapper.shaded.javassist;

class FieldInitLink {

    FieldInitLink next;
    CtField field;
    CtField.Initializer init;

    FieldInitLink(CtField f, CtField.Initializer i) {
        next = null;
        field = f;
        init = i;
    }
}
