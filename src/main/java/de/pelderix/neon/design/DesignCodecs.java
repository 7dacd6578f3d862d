/*
 * Converts a SignDesign to and from two forms: a named-field codec for saved data and a positional
 * byte stream for the network. The saved form builds on capped line codecs, validated id and color
 * codecs, and lenient optional fields. Its decode step folds the legacy lettering, outline and
 * size fields into the current treatment, accent and doubled values. The stream form writes the
 * fields in a fixed order that read must consume in exactly the same order, mapping enum ordinals
 * back through byOrdinal. Both forms share cut and capLines, so each keeps at most
 * MAX_STORED_LINES lines of at most MAX_LINE_CHARS characters.
 */
package de.pelderix.neon.design;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import de.pelderix.neon.logic.Channels;
import de.pelderix.neon.logic.SignDesign;
import de.pelderix.neon.logic.TextLayout;
import de.pelderix.neon.logic.Treatments;
import de.pelderix.neon.util.Codecs;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * The codecs of {@link SignDesign}: the persistent data-component codec and the network stream
 * codec. Reads are lenient: a missing or unknown value falls back to its default instead of
 * failing the whole design.
 */
public final class DesignCodecs {
    private DesignCodecs() {}

    /** Lines a sign stores; further lines are dropped rather than refusing to load. */
    public static final int MAX_STORED_LINES = 16;

    /** Per-line size cap, in characters; longer lines are cut. */
    public static final int MAX_LINE_CHARS = 256;
    /**
     * Only decoding cuts: an over-long line read from saved data keeps its first MAX_LINE_CHARS
     * characters, while encoding writes the in-memory line unchanged.
     */
    private static final Codec<String> LINE =
            Codec.STRING.xmap(DesignCodecs::cut, line -> line);
    /**
     * Applied after the list decodes, so a save holding 20 lines loads as its first 16 and the
     * rest are dropped without an error.
     */
    private static final Codec<List<String>> LINES =
            Codecs.lenientList(LINE).xmap(DesignCodecs::capLines, lines -> lines);
    /** Size cap on the registry ids (backing/frame/treatment). */
    public static final int MAX_ID_CHARS = 256;
    /**
     * An id that is too long or fails SignDesign.validId is rejected, not cut; because each field
     * using ID is lenient, the rejected field takes its default or stays absent instead of failing
     * the design.
     */
    private static final Codec<String> ID = Codec.STRING.validate(
            id -> id.length() <= MAX_ID_CHARS && SignDesign.validId(id)
                    ? DataResult.success(id) : DataResult.error(() -> "not an id: " + id));
    /**
     * Only 0 through 0xFFFFFF pass, so a value with an alpha byte or a negative value fails, and
     * text_color then falls back to 0.
     */
    private static final Codec<Integer> RGB = Codec.INT.validate(
            color -> color >= 0 && color <= 0xFFFFFF
                    ? DataResult.success(color) : DataResult.error(() -> "not an RGB color: " + color));
    /** -1 means unset, anything else is RGB. */
    private static final Codec<Integer> ACCENT = Codec.INT.validate(
            color -> color == -1 || (color >= 0 && color <= 0xFFFFFF)
                    ? DataResult.success(color) : DataResult.error(() -> "not an RGB color: " + color));

    /** The blink pattern. Optional fields, so old signs keep loading when this grows. */
    public static final Codec<Channels.Config> CHANNELS = RecordCodecBuilder.create(i -> i.group(
            Codecs.enumByName(Channels.Mode.class)
                    .lenientOptionalFieldOf("mode", Channels.Mode.STEADY).forGetter(Channels.Config::mode),
            Codec.INT.lenientOptionalFieldOf("channels", 1).forGetter(Channels.Config::channels),
            Codec.INT.lenientOptionalFieldOf("flash_ticks", Channels.FLASH_DEFAULT_TICKS).forGetter(Channels.Config::flashTicks),
            Codec.INT.lenientOptionalFieldOf("step_ticks", Channels.STEP_DEFAULT_TICKS).forGetter(Channels.Config::stepTicks)
    ).apply(i, Channels.Config::new));

    /** Leaves a value that equals its default out of the encoded form. */
    private static <T> Optional<T> unlessDefault(T value, T fallback) {
        // Compares with equals, so a boxed -1 or the string "neon:plain" matches by value; the
        // empty result leaves the optional field out of the encoded form, and decode restores the
        // same default.
        return value.equals(fallback) ? Optional.empty() : Optional.of(value);
    }

    /**
     * The content of a sign. Every field is lenient: omitted or unreadable values take their
     * defaults instead of failing the design.
     */
    public static final Codec<SignDesign> CODEC = RecordCodecBuilder.create(i -> i.group(
            LINES.lenientOptionalFieldOf("lines", List.<String>of()).forGetter(SignDesign::lines),
            Codec.INT.lenientOptionalFieldOf("doubled")
                    .forGetter(d -> d.doubled() == 0 ? Optional.empty() : Optional.of(d.doubled())),
            Codecs.enumByName(TextLayout.Alignment.class)
                    .lenientOptionalFieldOf("alignment", TextLayout.Alignment.CENTER).forGetter(SignDesign::alignment),
            RGB.lenientOptionalFieldOf("text_color", 0).forGetter(SignDesign::textColor),
            // -1 in memory, left out of the encoded form
            ACCENT.lenientOptionalFieldOf("accent_color")
                    .forGetter(d -> unlessDefault(d.accentColor(), -1)),
            ID.lenientOptionalFieldOf("backing", "neon:oak").forGetter(SignDesign::backing),
            ID.lenientOptionalFieldOf("frame", "neon:none").forGetter(SignDesign::frame),
            // optional, not defaulted: a missing treatment lets the legacy fields be translated
            ID.lenientOptionalFieldOf("treatment")
                    .forGetter(d -> unlessDefault(d.treatment(), "neon:plain")),
            Codecs.enumByName(SignDesign.Light.class).lenientOptionalFieldOf("light", SignDesign.Light.OFF).forGetter(SignDesign::light),
            CHANNELS.lenientOptionalFieldOf("channels", Channels.Config.DEFAULT).forGetter(SignDesign::channels),

            // legacy: lettering and outline color, translated into a treatment on decode.
            // Decode-only - written signs carry a treatment.
            ID.lenientOptionalFieldOf("lettering").forGetter(d -> Optional.empty()),
            ACCENT.lenientOptionalFieldOf("outline_color").forGetter(d -> Optional.empty()),
            // legacy: size 16+ meant every line doubled
            Codec.INT.lenientOptionalFieldOf("size").forGetter(d -> Optional.empty())
    ).apply(i, DesignCodecs::decode));

    private static SignDesign decode(List<String> lines, Optional<Integer> doubled,
                                     TextLayout.Alignment alignment, int textColor, Optional<Integer> accentColor,
                                     String backing, String frame, Optional<String> treatment,
                                     SignDesign.Light light, Channels.Config channels,
                                     Optional<String> legacyLettering, Optional<Integer> legacyOutline,
                                     Optional<Integer> legacySize) {
        // without "doubled", a legacy size of 16 or more doubles every line
        int halves = doubled.orElseGet(() -> legacySize.filter(size -> size >= 16).isPresent()
                ? (1 << Math.min(DesignCodecs.MAX_STORED_LINES, lines.size())) - 1 : 0);
        // A design saved without a treatment gets neon:plain here unless the legacy branch below
        // replaces it.
        String treatmentId = treatment.orElse("neon:plain");
        // -1 is the unset accent, the same value that ACCENT allows and that the getter leaves out
        // when encoding.
        int accent = accentColor.orElse(-1);
        // a treatment beats the legacy flags; only signs that never had one get translated
        if (treatment.isEmpty() && (legacyLettering.isPresent() || legacyOutline.isPresent())) {
            // An absent lettering is passed as null and an absent outline as -1; the text color is
            // passed along with them.
            Treatments.Legacy legacy = Treatments.fromLegacy(legacyLettering.orElse(null),
                    legacyOutline.orElse(-1), textColor);
            // The legacy treatment replaces neon:plain only when the design has no treatment field
            // but does carry at least one legacy field.
            treatmentId = legacy.treatment();
            // an explicit accent still wins over the legacy one
            accent = accentColor.orElse(legacy.accent());
        }
        // Lines arrive already capped by LINES, and the other values are as decoded or defaulted
        // above.
        return new SignDesign(lines, halves, alignment, textColor, accent,
                backing, frame, treatmentId, light, channels);
    }

    /**
     * stringUtf8 refuses a string longer than its limit rather than cutting it, which is why write
     * cuts each line with cut before encoding.
     */
    private static final StreamCodec<ByteBuf, String> LINE_STREAM =
            ByteBufCodecs.stringUtf8(MAX_LINE_CHARS);
    /**
     * Ids go through the same length limit as MAX_ID_CHARS.
     */
    private static final StreamCodec<ByteBuf, String> ID_STREAM =
            ByteBufCodecs.stringUtf8(MAX_ID_CHARS);

    /**
     * Compact, positional stream codec. The decode is defensive: a bogus enum ordinal falls back
     * to the default, and the line count and string lengths are capped like in the codec above.
     */
    public static final StreamCodec<ByteBuf, SignDesign> STREAM_CODEC = StreamCodec.of(DesignCodecs::write, DesignCodecs::read);

    /**
     * Writes fields in a fixed order with no names or tags, and read decodes them back by
     * position, so any change here needs the identical change in read.
     */
    private static void write(ByteBuf buf, SignDesign d) {
        // capLines and cut keep the count and each line within what read and LINE_STREAM accept.
        List<String> lines = capLines(d.lines());
        ByteBufCodecs.VAR_INT.encode(buf, lines.size());
        for (String line : lines) LINE_STREAM.encode(buf, cut(line));
        // Counts, the doubled mask and ordinals are variable-length ints.
        ByteBufCodecs.VAR_INT.encode(buf, d.doubled());
        // The ordinal ties the wire form to the enum's declaration order, so both sides need the
        // same constant order to agree on the value.
        ByteBufCodecs.VAR_INT.encode(buf, d.alignment().ordinal());
        // Colors use a fixed four-byte int, so the unset accent -1 is written as four bytes like
        // any other color.
        ByteBufCodecs.INT.encode(buf, d.textColor());
        ByteBufCodecs.INT.encode(buf, d.accentColor());
        ID_STREAM.encode(buf, d.backing());
        ID_STREAM.encode(buf, d.frame());
        ID_STREAM.encode(buf, d.treatment());
        ByteBufCodecs.VAR_INT.encode(buf, d.light().ordinal());
        // The channel config is written as four varints in the order mode, channels, flashTicks,
        // stepTicks, which is the order read passes them to Channels.Config.
        ByteBufCodecs.VAR_INT.encode(buf, d.channels().mode().ordinal());
        ByteBufCodecs.VAR_INT.encode(buf, d.channels().channels());
        ByteBufCodecs.VAR_INT.encode(buf, d.channels().flashTicks());
        ByteBufCodecs.VAR_INT.encode(buf, d.channels().stepTicks());
    }

    /**
     * Java evaluates constructor arguments left to right, so the nested decode calls consume the
     * buffer in the exact order write produced; reordering the arguments would misread every later
     * field.
     */
    private static SignDesign read(ByteBuf buf) {
        int n = ByteBufCodecs.VAR_INT.decode(buf);
        // A negative or too-large count throws here rather than being capped, unlike the
        // saved-data path, which drops the extra lines.
        if (n < 0 || n > MAX_STORED_LINES) throw new IllegalArgumentException("a design with " + n + " lines");
        List<String> lines = new ArrayList<>(n);
        // Each line decodes through LINE_STREAM, which refuses any line over MAX_LINE_CHARS.
        for (int k = 0; k < n; k++) lines.add(LINE_STREAM.decode(buf));
        return new SignDesign(lines, ByteBufCodecs.VAR_INT.decode(buf),
                byOrdinal(TextLayout.Alignment.values(), ByteBufCodecs.VAR_INT.decode(buf),
                        TextLayout.Alignment.CENTER),
                ByteBufCodecs.INT.decode(buf), ByteBufCodecs.INT.decode(buf),
                ID_STREAM.decode(buf), ID_STREAM.decode(buf), ID_STREAM.decode(buf),
                byOrdinal(SignDesign.Light.values(), ByteBufCodecs.VAR_INT.decode(buf), SignDesign.Light.OFF),
                new Channels.Config(byOrdinal(Channels.Mode.values(), ByteBufCodecs.VAR_INT.decode(buf), Channels.Mode.STEADY),
                        ByteBufCodecs.VAR_INT.decode(buf), ByteBufCodecs.VAR_INT.decode(buf),
                        ByteBufCodecs.VAR_INT.decode(buf)));
    }

    /** An unknown ordinal falls back instead of throwing. */
    private static <E> E byOrdinal(E[] values, int i, E fallback) {
        // Any index outside the array gives the fallback: for a three-constant enum, ordinals -1
        // and 7 both give the default.
        return i >= 0 && i < values.length ? values[i] : fallback;
    }

    // Cuts a line to MAX_LINE_CHARS characters.
    private static String cut(String line) {
        // Counts Java chars, so a 300-character line becomes its first 256.
        return line.length() <= MAX_LINE_CHARS ? line : line.substring(0, MAX_LINE_CHARS);
    }

    private static List<String> capLines(List<String> lines) {
        // Returns the same list when it is within the cap, otherwise a new ArrayList holding the
        // first MAX_STORED_LINES entries.
        return lines.size() <= MAX_STORED_LINES ? lines : new ArrayList<>(lines.subList(0, MAX_STORED_LINES));
    }

}
