/*
 * Fourteen arrow placements for letter cells; Cell.getArrowTexture maps each one to its own
 * texture.
 */
package com.quavoto.scanword.collection.enums;

public enum CellArrow
{
    CA_TOP_DOWN,
    CA_LEFT_RIGHT,
    CA_LEFT_DOWN,
    CA_TOP_RIGHT,
    CA_TOPRIGHT_RIGHT,
    CA_TOPRIGHT_DOWN,
    CA_RIGHT_DOWN,
    CA_DOWNRIGHT_RIGHT,
    CA_DOWN_RIGHT,
    CA_TOPLEFT_DOWN,
    CA_TOPLEFT_RIGHT,
    CA_DOWNLEFT_DOWN,
    CA_DOWNRIGHT_DOWN,
    CA_DOWNLEFT_RIGHT
}
