/*
 * Adds nothing: sends action bars exactly as ActionBar_1_13_R1 does.
 */
package it.sylera.antibow.utilis.actionbar.actionbar;

public class ActionBar_1_16_R2 extends ActionBar_1_13_R1 {
}
