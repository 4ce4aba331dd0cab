/*
 * Declares four color constants: cyan, red, blue and white.
 */
package obp2.algorithms;

public enum Color {
	CYAN, RED, BLUE, WHITE;
}
