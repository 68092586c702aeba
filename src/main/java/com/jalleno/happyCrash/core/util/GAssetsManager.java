package com.jalleno.happyCrash.core.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader.TextureAtlasParameter;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * The game's assets, over one libGDX AssetManager. Load, get and unload take a name inside the
 * asset's folder: textures under "texture/", atlases under "textureAtlas/", sounds and music under
 * "sound/", particle effects under "particle/", fonts under "font/", game data under "animation/";
 * {@link #isLoaded(String)} takes the full key (folder and name).
 * <p>
 * The stage is y-down, so every region, atlas and font comes flipped vertically, and particle
 * effects come with their vertical motion flipped. A getter loads on the spot what is not loaded
 * yet; unloading a name that is not loaded does nothing. Loads are reference counted.
 */
public final class GAssetsManager {

    /** Makes a game-data asset from its name; run on the render thread when the asset loads. */
    public interface GDataAssetLoad {
        Object load(String fileName, FileHandle file);
    }

    private static final String TEXTURE = "texture/", ATLAS = "textureAtlas/", SOUND = "sound/",
            PARTICLE = "particle/", FONT = "font/", GAME_DATA = "animation/";
    private static final String[] FOLDERS = {GAME_DATA, SOUND, TEXTURE, ATLAS, PARTICLE, FONT};

    private static AssetManager manager;

    private GAssetsManager() {
    }

    private static AssetManager manager() {
        if (manager == null) {
            FileHandleResolver resolver = new InternalFileHandleResolver();
            manager = new AssetManager(resolver);
            manager.setLoader(TextureAtlas.class, new FlippedAtlasLoader(resolver));
            manager.setLoader(ParticleEffect.class, new FlippedParticleEffectLoader(resolver));
            manager.setLoader(GameData.class, new GameDataLoader(resolver));
        }
        return manager;
    }

    /** Returns the asset, loading it now if it is not loaded yet. */
    private static <T> T get(String key, Class<T> type, AssetLoaderParameters<T> parameter) {
        AssetManager manager = manager();
        if (!manager.isLoaded(key, type)) {
            if (!manager.contains(key, type)) {
                manager.load(key, type, parameter);
            }
            manager.finishLoadingAsset(new AssetDescriptor<T>(key, type, parameter));
        }
        return manager.get(key, type);
    }

    public static void loadTexture(String name) {
        manager().load(TEXTURE + name, Texture.class);
    }

    public static void unloadTexture(String name) {
        unload(TEXTURE + name);
    }

    /** A new region over the whole texture, flipped vertically. */
    public static TextureRegion getTextureRegion(String name) {
        TextureRegion region = new TextureRegion(get(TEXTURE + name, Texture.class, null));
        region.flip(false, true);
        return region;
    }

    public static void loadTextureAtlas(String name) {
        manager().load(ATLAS + name, TextureAtlas.class);
    }

    public static void unloadTextureAtlas(String name) {
        unload(ATLAS + name);
    }

    public static TextureAtlas getTextureAtlas(String name) {
        return get(ATLAS + name, TextureAtlas.class, null);
    }

    /** The atlas's region of that name, shared with every other caller; null when it has none. */
    public static TextureRegion getAtlasRegion(String atlasName, String regionName) {
        TextureRegion region = getTextureAtlas(atlasName).findRegion(regionName);
        if (region == null) {
            Gdx.app.error("GAssetsManager", "no region " + regionName + " in " + atlasName);
        }
        return region;
    }

    public static BitmapFont getBitmapFont(String name) {
        BitmapFontParameter parameter = new BitmapFontParameter();
        parameter.flip = true;
        return get(FONT + name, BitmapFont.class, parameter);
    }

    public static void loadMusic(String name) {
        manager().load(SOUND + name, Music.class);
    }

    public static Music getMusic(String name) {
        return get(SOUND + name, Music.class, null);
    }

    public static void loadSound(String name) {
        manager().load(SOUND + name, Sound.class);
    }

    public static Sound getSound(String name) {
        return get(SOUND + name, Sound.class, null);
    }

    public static void unloadSound(String name) {
        unload(SOUND + name);
    }

    /** Queues the effect; its images come from the effect's folder. */
    public static void loadParticleEffect(String path) {
        manager().load(PARTICLE + path, ParticleEffect.class);
    }

    /** Queues the effect with its images taken from the atlas. */
    public static void loadParticleEffectAsTextureAtlas(String effect, String atlas) {
        manager().load(PARTICLE + effect, ParticleEffect.class, atlasParameter(atlas));
    }

    private static ParticleEffectParameter atlasParameter(String atlas) {
        ParticleEffectParameter parameter = new ParticleEffectParameter();
        parameter.atlasFile = ATLAS + atlas;
        return parameter;
    }

    public static void unloadParticleEffect(String effect) {
        unload(PARTICLE + effect);
    }

    /** The loaded effect; effects are shared, so draw copies of it. */
    public static ParticleEffect getParticleEffect(String path) {
        return get(PARTICLE + path, ParticleEffect.class, null);
    }

    /** The effect with its images from the atlas, loaded now if need be. */
    public static ParticleEffect getParticleEffect(String effect, String atlas) {
        return get(PARTICLE + effect, ParticleEffect.class, atlasParameter(atlas));
    }

    /** Queues a game-data asset; the loader makes it from the name when it loads. */
    public static void loadGameData(String name, GDataAssetLoad loader) {
        manager().load(GAME_DATA + name, GameData.class, new GameDataParameter(loader));
    }

    public static Object getGameData(String name, GDataAssetLoad loader) {
        return get(GAME_DATA + name, GameData.class, new GameDataParameter(loader)).value;
    }

    /**
     * Unloads an asset given by its key, or by its name in any of the folders; a name that is not
     * loaded or queued is ignored.
     */
    public static void unload(String name) {
        AssetManager manager = manager();
        if (manager.contains(name)) {
            manager.unload(name);
            return;
        }
        for (String folder : FOLDERS) {
            if (manager.contains(folder + name)) {
                manager.unload(folder + name);
                return;
            }
        }
    }

    /** Whether the asset with this key (folder and name) is loaded. */
    public static boolean isLoaded(String key) {
        return manager().isLoaded(key);
    }

    /** Loads a step of the queue; true when nothing is left. */
    public static boolean update() {
        return manager().update();
    }

    public static boolean isFinished() {
        return manager().isFinished();
    }

    public static float getProgress() {
        return manager().getProgress();
    }

    /** Loads everything queued before it returns. */
    public static void finishLoading() {
        manager().finishLoading();
    }

    public static Array<String> getAssetNameList() {
        return manager().getAssetNames();
    }

    public static void dispose() {
        if (manager != null) {
            manager.dispose();
            manager = null;
        }
    }

    /** Loads every atlas flipped, also those loaded as another asset's dependency. */
    private static class FlippedAtlasLoader extends TextureAtlasLoader {
        FlippedAtlasLoader(FileHandleResolver resolver) {
            super(resolver);
        }

        @Override
        public Array<AssetDescriptor> getDependencies(String fileName, FileHandle atlasFile, TextureAtlasParameter parameter) {
            return super.getDependencies(fileName, atlasFile, new TextureAtlasParameter(true));
        }
    }

    private static class FlippedParticleEffectLoader extends ParticleEffectLoader {
        FlippedParticleEffectLoader(FileHandleResolver resolver) {
            super(resolver);
        }

        @Override
        public ParticleEffect load(AssetManager am, String fileName, FileHandle file, ParticleEffectParameter param) {
            ParticleEffect effect = super.load(am, fileName, file, param);
            effect.flipY();
            if (param == null || param.atlasFile == null) {
                // Images loaded from files are not flipped like the atlas regions are.
                for (ParticleEmitter emitter : effect.getEmitters()) {
                    for (Sprite sprite : emitter.getSprites()) {
                        sprite.flip(false, true);
                    }
                }
            }
            return effect;
        }
    }

    private static class GameData {
        final Object value;

        GameData(Object value) {
            this.value = value;
        }
    }

    private static class GameDataParameter extends AssetLoaderParameters<GameData> {
        final GDataAssetLoad loader;

        GameDataParameter(GDataAssetLoad loader) {
            this.loader = loader;
        }
    }

    /** Runs the game-data callback synchronously, on the render thread, as the asset loads. */
    private static class GameDataLoader extends SynchronousAssetLoader<GameData, GameDataParameter> {
        GameDataLoader(FileHandleResolver resolver) {
            super(resolver);
        }

        @Override
        public GameData load(AssetManager assetManager, String fileName, FileHandle file, GameDataParameter parameter) {
            return new GameData(parameter.loader.load(fileName.substring(GAME_DATA.length()), file));
        }

        @Override
        public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, GameDataParameter parameter) {
            return null;
        }
    }
}
