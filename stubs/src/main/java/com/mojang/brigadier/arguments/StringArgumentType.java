// Stand-in for Brigadier (stubs/): a string argument; word() takes one unquoted token.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    /** An unquoted word: letters, digits and _ - . + only. */
    @Override
    public String parse(String token) throws CommandSyntaxException {
        if (!token.matches("[0-9A-Za-z_\\-.+]+"))
            throw new CommandSyntaxException("Invalid word '" + token + "'");
        return token;
    }
}
