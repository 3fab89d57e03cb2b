package ui.extendable;

/**
 * Declares no members; all behaviour comes from its superclass.
 */
public class ExtendableComponent extends b.c.b.b.n.e.a_2 {}
