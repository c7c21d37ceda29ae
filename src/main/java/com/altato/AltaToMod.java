package com.altato;

import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's entry point.
 */
@Mod("steves_army")
public class AltaToMod {

    public static final Logger LOGGER = LoggerFactory.getLogger(AltaToMod.class);
}
