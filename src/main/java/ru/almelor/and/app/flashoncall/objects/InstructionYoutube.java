/*
 * Declares an empty class with no fields or methods.
 */
package ru.almelor.and.app.flashoncall.objects;

public class InstructionYoutube {
}
