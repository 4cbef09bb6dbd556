// Stand-in for Brigadier (stubs/): a parsed command line: the deepest node reached, the arguments, or the error.
package com.mojang.brigadier;

import java.util.Map;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public record ParseResults<S>(String input, S source, CommandNode<S> node, Map<String, Object> arguments, CommandSyntaxException error) {
}
