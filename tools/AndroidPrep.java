// Android resource/AAR step for a Maven build without the Android SDK. Run by exec-maven-plugin
// in generate-sources, after maven-dependency-plugin wrote the resolved .aar paths to
// target/aar/main.txt and target/aar/test.txt:
//
//   java tools/AndroidPrep.java --project <basedir> --build <target dir>
//        [--aapt aapt] [--framework /usr/share/android-framework-res/framework-res.apk]
//
//  1. unzips every AAR to target/aar/<scope>/<artifact-version>/ (once; re-done if the .aar is newer)
//  2. puts classes.jar (+ libs/*.jar) of main AARs into target/classes, of test AARs into
//     target/test-classes: both are on the classpath of kotlinc, javac and surefire
//  3. makes the AARs' res/ readable by Debian's aapt 1 (Android 10, framework-res API 29):
//       <id name=".."/>                       -> <item type="id" name=".."/>
//       <attr name="android:x" format=".."/>  -> format dropped, duplicates in a styleable dropped
//       android attrs newer than API 29 (e.g. android:lStar) in a declare-styleable
//                                              -> placeholder attr "android_x" (so R.styleable.*_android_x
//                                                 still exists for the library code, never set)
//       style items / XML attributes / values naming android resources newer than API 29
//       (e.g. values-v31 colors = @android:color/system_neutral1_1000) -> dropped
//       res/*-v30 ... res/*-v3x dirs (need a newer framework)  -> dropped
//       <macro name="x">v</macro> + @macro/x (aapt 2 only) -> expanded
//       <dimen>30%</dimen> -> <item type="dimen" format="fraction">
//       @id/x in layouts etc. -> @+id/x (aapt 1 does not resolve forward references)
//       style "A.B" with no parent attribute and no style "A" -> parent="" (aapt 2 drops
//                                              such an inferred parent, aapt 1 fails)
//  4. runs aapt package: src/main/res first (wins), then each AAR's res as an overlay;
//     --extra-packages for every AAR whose R.txt is non-empty, and the app's own --extra packages;
//     -> target/generated-sources/aapt/**/R.java and target/resources.ap_ (for Robolectric)
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Shared state lives in static fields that main sets from the flags and from aapt before unpackAll
 * runs; fixResources, knownRef and fixXml read the framework set and frameworkApi, so they must
 * not run before main has filled them.
 */
public class AndroidPrep {
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  /**
   * The file is written into each unpacked AAR directory, and its modification time is compared
   * with the .aar's. Renaming it makes every AAR unpack and get fixed again on the next run.
   */
  static final String MARKER = ".unpacked-v7";
  /**
   * Null until main calls frameworkResources. Entries are "type/name" without the android: prefix,
   * e.g. "attr/lStar", never "android:attr/lStar".
   */
  static Set<String> framework; // public framework resources, e.g. "attr/lStar", "style/Theme"
  /**
   * Replaced in main by the sdkVersion that aapt reports; fixResources deletes qualifier
   * directories with a -vN above it.
   */
  static int frameworkApi = 29;   // API level of framework-res.apk (Debian: Android 10 = 29)
  /**
   * Either a bare name looked up on PATH or a path containing a slash, as onPath checks.
   */
  static String aapt = "aapt";
  static String extra = ""; // more R packages made from the app's res ("a.b:c.d")
  static Path frameworkApk = Paths.get("/usr/share/android-framework-res/framework-res.apk");

  /**
   * Each flag consumes the following argument. --project and --build have no default and must be
   * given, because the stamp and every output path are built from them.
   */
  public static void main(String[] args) throws Exception {
    Path project = null, build = null;
    for (int i = 0; i < args.length; i++) {
      switch (args[i]) {
        case "--project": project = Paths.get(args[++i]).toAbsolutePath(); break;
        case "--build": build = Paths.get(args[++i]).toAbsolutePath(); break;
        case "--aapt": aapt = args[++i]; break;
        case "--framework": frameworkApk = Paths.get(args[++i]); break;
        case "--extra": extra = args[++i]; break;
        default: throw new IllegalArgumentException(args[i]);
      }
    }
    // Checked before anything is written, so a machine without the tools stops with the install
    // hint and exit code 1.
    if (!Files.isRegularFile(frameworkApk) || !onPath(aapt)) {
      System.err.println("AndroidPrep: needs Debian's aapt and " + frameworkApk
          + ": apt-get install -y aapt android-framework-res");
      System.exit(1);
    }
    long t0 = System.currentTimeMillis();
    Path aarRoot = build.resolve("aar");
    Path gen = build.resolve("generated-sources/aapt");
    Path apk = build.resolve("resources.ap_");
    Path stampFile = aarRoot.resolve("aapt.stamp");
    String stamp = stamp(project, aarRoot);
    // Skips all work only when the aapt outputs exist, the stamp matches, and the class marker
    // exists in classes. The marker must also exist in test-classes unless test.txt is missing or
    // blank. The marker checks catch target/classes being cleaned while target/aar survives.
    if (Files.exists(apk) && Files.isDirectory(gen) && Files.exists(stampFile)
        && Files.readString(stampFile).equals(stamp)
        && Files.exists(build.resolve("classes/META-INF/aar-classes.txt"))
        && (!Files.exists(aarRoot.resolve("test.txt")) || Files.readString(aarRoot.resolve("test.txt")).isBlank()
            || Files.exists(build.resolve("test-classes/META-INF/aar-classes.txt")))) {
      System.out.println("AndroidPrep: up to date");
      return;
    }
    // Removed before any work, so a run that fails part way, e.g. when aapt exits non-zero, leaves
    // no stamp and the next run redoes everything.
    Files.deleteIfExists(stampFile);
    framework = frameworkResources(aarRoot.resolve("framework-public-v2.txt"));
    frameworkApi = frameworkApi();

    // Main AARs supply classes and resource overlays; test AARs supply classes only, so their
    // returned directories are not used.
    List<Path> mainAars = unpackAll(aarRoot, "main", build.resolve("classes"));
    unpackAll(aarRoot, "test", build.resolve("test-classes"));
    // Runs after both unpacks because it needs every main AAR's res, plus the app's styles, to
    // decide which dotted style names have an existing parent.
    fixInferredParents(project.resolve("src/main/res"), mainAars);

    // placeholder attrs standing in for android attrs newer than the framework-res.apk
    TreeSet<String> compat = new TreeSet<>();
    // Merges the .compat-attrs of all main AARs into one sorted set, so two AARs that both need
    // android_lStar yield a single <attr name="android_lStar" format="float"/>.
    for (Path d : mainAars) {
      Path f = d.resolve(".compat-attrs");
      if (Files.exists(f)) compat.addAll(Files.readAllLines(f));
    }
    // A separate resource directory, added as the last -S, so the placeholder attrs exist for
    // every AAR styleable that was renamed to android_x.
    Path compatRes = aarRoot.resolve("compat-res");
    Files.createDirectories(compatRes.resolve("values"));
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (String c : compat) sb.append("    <attr name=\"").append(c).append("\" format=\"float\"/>\n");
    sb.append("</resources>\n");
    Files.writeString(compatRes.resolve("values/compat_attrs.xml"), sb);

    // -m with -J writes R.java into package directories. --auto-add-overlay lets overlays add
    // resources the app's res lacks. -I links against framework-res.apk so that @android:
    // references resolve.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
        "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
        "-I", frameworkApk.toString()));
    Path appRes = project.resolve("src/main/res");
    if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
    // Sorted and free of duplicates: --extra "a.b:c.d" plus an AAR with package c.d gives
    // "--extra-packages a.b:c.d".
    TreeSet<String> packages = new TreeSet<>();
    if (!extra.isEmpty()) packages.addAll(List.of(extra.split(":")));
    for (Path d : mainAars) {
      if (Files.isDirectory(d.resolve("res"))) cmd.addAll(List.of("-S", d.resolve("res").toString()));
      Path rtxt = d.resolve("R.txt");
      // An AAR with a missing or empty R.txt gets no R class, though its res is still overlaid.
      // The package comes from the first package="..." in its unpacked manifest.
      if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"")
            .matcher(Files.readString(d.resolve("AndroidManifest.xml")));
        if (m.find()) packages.add(m.group(1));
      }
    }
    cmd.addAll(List.of("-S", compatRes.toString()));
    Path assets = project.resolve("src/main/assets");
    if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
    if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
    // Emptied first so that R.java files for packages no longer listed do not stay on the compile
    // path.
    deleteTree(gen);
    Files.createDirectories(gen);
    cmd.addAll(List.of("-J", gen.toString(), "-F", apk.toString()));
    // Builds a readable copy of the command in which every option starting with "-" begins a new
    // backslash-continued line, e.g. "aapt package \" then "  -f \".
    StringBuilder shown = new StringBuilder(cmd.get(0));
    for (String c : cmd.subList(1, cmd.size())) shown.append(c.startsWith("-") ? " \\\n  " : " ").append(c);
    Files.writeString(aarRoot.resolve("aapt-command.txt"), shown + "\n");
    // inheritIO sends aapt's messages straight to the build log. waitFor blocks until aapt ends.
    int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
    if (rc != 0) {
      System.err.println("AndroidPrep: aapt failed; command in " + aarRoot.resolve("aapt-command.txt"));
      // aapt's non-zero exit code becomes this tool's exit code, which fails the build step. The
      // stamp stays deleted.
      System.exit(rc);
    }
    // Written only after aapt succeeded. The value was computed before unpacking, from the inputs
    // as they were checked.
    Files.writeString(stampFile, stamp);
    // packages.size() also counts the --extra packages, so "with R classes" includes the app's
    // own.
    System.out.printf("AndroidPrep: %d AARs (%d with R classes), %d placeholder attrs, %.1f s%n",
        mainAars.size(), packages.size(), compat.size(), (System.currentTimeMillis() - t0) / 1000.0);
  }

  /** What the aapt output depends on: AAR lists, app res/assets/manifest, this tool. */
  static String stamp(Path project, Path aarRoot) throws IOException {
    // The text holds the raw contents of main.txt and test.txt (or "-"), then one "path mtime
    // size" line per input. Files under res and assets are walked and sorted, so the order is the
    // same from run to run. The result is the hex of String.hashCode plus the text length, e.g.
    // "5f3a9c1 4821", compared as a string with aapt.stamp.
    StringBuilder sb = new StringBuilder();
    for (String l : List.of("main.txt", "test.txt")) {
      Path f = aarRoot.resolve(l);
      sb.append(Files.exists(f) ? Files.readString(f) : "-").append('\n');
    }
    List<Path> inputs = new ArrayList<>(List.of(project.resolve("src/main/AndroidManifest.xml"),
        project.resolve("tools/AndroidPrep.java"), frameworkApk));
    for (String d : List.of("src/main/res", "src/main/assets")) {
      if (Files.isDirectory(project.resolve(d))) {
        try (Stream<Path> s = Files.walk(project.resolve(d))) {
          s.filter(Files::isRegularFile).sorted().forEach(inputs::add);
        }
      }
    }
    for (Path p : inputs) {
      // Inputs that do not exist, such as a missing manifest, add no line.
      if (Files.exists(p)) sb.append(p).append(' ').append(Files.getLastModifiedTime(p).toMillis()).append(' ').append(Files.size(p)).append('\n');
    }
    return Integer.toHexString(sb.toString().hashCode()) + " " + sb.length();
  }

  static boolean onPath(String exe) {
    // A name with a slash is tested as a path. Otherwise each PATH entry is tried in turn, as a
    // shell lookup does.
    if (exe.contains("/")) return Files.isExecutable(Paths.get(exe));
    for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
      if (Files.isExecutable(Paths.get(dir, exe))) return true;
    }
    return false;
  }

  /** Public resources of framework-res.apk ("type/name"), from `aapt dump resources`, cached. */
  static Set<String> frameworkResources(Path cache) throws Exception {
    // The cache is rebuilt when it is absent, empty, or older than framework-res.apk, so
    // installing a newer framework package refreshes it.
    if (!Files.exists(cache) || Files.getLastModifiedTime(cache).compareTo(Files.getLastModifiedTime(frameworkApk)) < 0
        || Files.size(cache) == 0) {
      Process p = new ProcessBuilder(aapt, "dump", "resources", frameworkApk.toString())
          .redirectErrorStream(true).start();
      // Group 1 is "type/name" such as "attr/lStar"; group 2 is the hex flags word.
      Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_.]+): flags=0x([0-9a-f]+)");
      TreeSet<String> names = new TreeSet<>();
      try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
        for (String line; (line = r.readLine()) != null; ) {
          Matcher m = spec.matcher(line);
          // 0x40000000 = SPEC_PUBLIC; the low bits say which configurations vary
          if (m.find() && (Long.parseLong(m.group(2), 16) & 0x40000000L) != 0) names.add(m.group(1));
        }
      }
      // The output was read to its end before waitFor, so aapt cannot stall on a full pipe. The
      // exit code is not checked. An empty result writes a zero-byte cache, which the size test
      // rebuilds next time.
      p.waitFor();
      Files.createDirectories(cache.getParent());
      Files.write(cache, names);
    }
    // Turned into a HashSet for the many lookups made while fixing files.
    return new HashSet<>(Files.readAllLines(cache));
  }

  /**
   * Not cached: runs on every run that is not up to date. It takes the first sdkVersion:'N' in the
   * badging output and falls back to 29 when none is found.
   */
  static int frameworkApi() throws Exception {
    Process p = new ProcessBuilder(aapt, "dump", "badging", frameworkApk.toString()).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    p.waitFor();
    Matcher m = Pattern.compile("sdkVersion:'(\\d+)'").matcher(out);
    return m.find() ? Integer.parseInt(m.group(1)) : 29;
  }

  /**
   * The list file holds paths joined by File.pathSeparator. The returned directories keep list
   * order, which becomes the overlay order in aapt's -S arguments. A missing list returns an empty
   * list and writes no class marker.
   */
  static List<Path> unpackAll(Path aarRoot, String scope, Path classesDir) throws Exception {
    Path list = aarRoot.resolve(scope + ".txt");
    List<Path> dirs = new ArrayList<>();
    if (!Files.exists(list)) return dirs;
    // which AARs' classes are already in classesDir (it may have been cleaned on its own)
    Path classesMarker = classesDir.resolve("META-INF/aar-classes.txt");
    Set<String> extracted = new TreeSet<>();
    if (Files.exists(classesMarker)) extracted.addAll(Files.readAllLines(classesMarker));
    for (String s : Files.readString(list).trim().split(File.pathSeparator)) {
      if (s.isBlank()) continue;
      Path aar = Paths.get(s);
      // The directory is the file name without .aar, e.g. ".../core-1.9.0.aar" unpacks to
      // main/core-1.9.0.
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path dir = aarRoot.resolve(scope).resolve(name);
      Path marker = dir.resolve(MARKER);
      boolean fresh = false;
      // Re-unpacks when the marker is missing or the .aar is newer. The marker is written last,
      // after fixResources, so an exception part way leaves none and the next run starts that AAR
      // over.
      if (!Files.exists(marker) || Files.getLastModifiedTime(aar).compareTo(Files.getLastModifiedTime(marker)) > 0) {
        deleteTree(dir);
        unzip(aar, dir);
        if (Files.isDirectory(dir.resolve("res"))) fixResources(dir);
        Files.writeString(marker, aar.toString());
        fresh = true;
      }
      // Jars are extracted again either after a fresh unpack or when the marker in classesDir does
      // not list this AAR, e.g. after target/classes alone was cleaned.
      if (fresh || !extracted.contains(name)) {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
          try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
            // Libs jars are sorted and extracted after classes.jar; with REPLACE_EXISTING, a later
            // jar's file overwrites an earlier one at the same path.
            libs.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
          }
        }
        Files.createDirectories(classesDir);
        for (Path jar : jars) unzip(jar, classesDir);
        extracted.add(name);
      }
      dirs.add(dir);
    }
    Files.createDirectories(classesMarker.getParent());
    // Rewritten on every call. The set starts from the old file, so it keeps names recorded by
    // earlier runs.
    Files.write(classesMarker, extracted);
    return dirs;
  }

  /**
   * Skips every MANIFEST.MF at META-INF and every module-info.class, so neither lands in the
   * shared classes directory.
   */
  static void unzip(Path zip, Path dest) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        String n = e.getName();
        if (n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) continue;
        Path out = dest.resolve(n).normalize();
        // An entry whose normalized path leaves dest, e.g. "../x", is skipped.
        if (!out.startsWith(dest)) continue;
        if (e.isDirectory()) {
          Files.createDirectories(out);
        } else {
          Files.createDirectories(out.getParent());
          // Copies only the current entry, since ZipInputStream reports end of stream at each
          // entry's end.
          Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order puts every child before its parent directory, so each directory is empty
      // when it is deleted.
      for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
    }
  }

  // ---------------------------------------------------------------- resource fixes for aapt 1
  static void fixResources(Path aarDir) throws Exception {
    // Runs once per fresh unpack. Too-new qualifier directories go first so that their XML is
    // never parsed. Next, macros are gathered from all values files, then each XML file is fixed
    // in place and written only if it changed. Placeholder names gathered here end up in
    // .compat-attrs for main.
    TreeSet<String> compat = new TreeSet<>();
    // res/values-v31, drawable-night-v33, ...: for APIs the API 29 framework-res cannot compile
    // against. Dropped: the app sees the resources an API 29 device would see.
    try (Stream<Path> s = Files.list(aarDir.resolve("res"))) {
      for (Path dir : s.collect(Collectors.toList())) {
        // Matches -vN followed by "-" or the end. With frameworkApi 29, "values-v31" and
        // "drawable-night-v33" are deleted and "values-v21" is kept.
        Matcher m = Pattern.compile("-v(\\d+)(-|$)").matcher(dir.getFileName().toString());
        if (m.find() && Integer.parseInt(m.group(1)) > frameworkApi) deleteTree(dir);
      }
    }
    List<Path> files;
    try (Stream<Path> s = Files.walk(aarDir.resolve("res"))) {
      files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
    }
    // aapt 2 <macro name="x">value</macro> + "@macro/x" references: expand them here
    Map<String, String> macros = new HashMap<>();
    for (Path f : files) {
      if (!f.getParent().getFileName().toString().startsWith("values")) continue;
      // A cheap text test avoids parsing every values file just to look for macros.
      if (!Files.readString(f).contains("<macro")) continue;
      for (Element e : children(parse(f).getDocumentElement())) {
        if (e.getTagName().equals("macro")) macros.put(e.getAttribute("name"), e.getTextContent().trim());
      }
    }
    // Five passes resolve chains up to five links deep, e.g. a to @macro/b to "8dp" needs one
    // pass. A reference to an unknown macro keeps its @macro/ text.
    for (int i = 0; i < 5; i++) { // macros referring to macros
      for (Map.Entry<String, String> m : macros.entrySet()) {
        if (m.getValue().startsWith("@macro/")) m.setValue(macros.getOrDefault(m.getValue().substring(7), m.getValue()));
      }
    }
    for (Path f : files) {
      boolean values = f.getParent().getFileName().toString().startsWith("values");
      Document doc;
      try {
        doc = parse(f);
      } catch (Exception e) {
        // Files the parser rejects stay unchanged.
        continue; // not XML we understand: leave it to aapt
      }
      // Expansion comes first, so knownRef then checks the expanded value. Without macros, the
      // expansion call is skipped.
      boolean changed = !macros.isEmpty() && expandMacros(doc.getDocumentElement(), macros);
      changed |= values ? fixValues(doc, compat) : fixXml(doc.getDocumentElement());
      if (changed) write(doc, f);
    }
    if (!compat.isEmpty()) Files.write(aarDir.resolve(".compat-attrs"), compat);
  }

  /**
   * Namespace-aware parsing lets fixXml recognise android attributes by namespace URI rather than
   * by prefix.
   */
  static Document parse(Path f) throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    return dbf.newDocumentBuilder().parse(f.toFile());
  }

  static boolean expandMacros(Element e, Map<String, String> macros) {
    boolean changed = false;
    NamedNodeMap attrs = e.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++) {
      Attr a = (Attr) attrs.item(i);
      String v = a.getValue().trim();
      if (v.startsWith("@macro/") && macros.containsKey(v.substring(7))) {
        a.setValue(macros.get(v.substring(7)));
        changed = true;
      }
    }
    for (Node n = e.getFirstChild(); n != null; ) {
      // The next sibling is taken first, since removing n would clear its sibling link.
      Node next = n.getNextSibling();
      if (n instanceof Element) {
        if (((Element) n).getTagName().equals("macro") && e == e.getOwnerDocument().getDocumentElement()) {
          e.removeChild(n);
          changed = true;
        } else {
          changed |= expandMacros((Element) n, macros);
        }
      } else if (n instanceof Text) {
        String v = n.getNodeValue().trim();
        if (v.startsWith("@macro/") && macros.containsKey(v.substring(7))) {
          n.setNodeValue(macros.get(v.substring(7)));
          changed = true;
        }
      }
      n = next;
    }
    return changed;
  }

  static boolean knownRef(String value) {
    // ?android:attr/x, @android:style/x, ?android:x ... that the API 29 framework lacks
    if (value == null) return true;
    // "?android:attr/lStar" checks "attr/lStar", and "?android:lStar" has no type, so it defaults
    // to attr. "@android:id/x" always passes. Values that are not a bare android reference, such
    // as "@color/x", return true.
    Matcher m = Pattern.compile("^[?@]\\*?android:(?:([a-z]+)/)?([A-Za-z0-9_.]+)$").matcher(value.trim());
    if (!m.find()) return true;
    String type = m.group(1) == null ? "attr" : m.group(1);
    return type.equals("id") || framework.contains(type + "/" + m.group(2));
  }

  static boolean fixValues(Document doc, Set<String> compat) {
    boolean changed = false;
    // children returns a snapshot, so replacing or removing root children inside the loop does not
    // change which elements are visited.
    Element root = doc.getDocumentElement();
    for (Element e : children(root)) {
      switch (e.getTagName()) {
        case "id": { // aapt2 shorthand
          Element item = doc.createElement("item");
          item.setAttribute("type", "id");
          item.setAttribute("name", e.getAttribute("name"));
          root.replaceChild(item, e);
          changed = true;
          break;
        }
        case "dimen": { // aapt 2 accepts <dimen>30%</dimen>; aapt 1 wants an item of format fraction
          String v = e.getTextContent().trim();
          // "30%" and "50%p" become fraction items; "16dp" is left as it is.
          if (v.endsWith("%") || v.endsWith("%p")) {
            Element item = doc.createElement("item");
            item.setAttribute("name", e.getAttribute("name"));
            item.setAttribute("type", "dimen");
            item.setAttribute("format", "fraction");
            item.setTextContent(v);
            root.replaceChild(item, e);
            changed = true;
          }
          break;
        }
        case "declare-styleable": {
          Set<String> seen = new HashSet<>();
          for (Element attr : children(e)) {
            if (!attr.getTagName().equals("attr")) continue;
            String name = attr.getAttribute("name");
            // Within one styleable, the first attr of a name is kept and later ones are removed.
            // The check uses the name as written, before any renaming.
            if (!seen.add(name)) { e.removeChild(attr); changed = true; continue; }
            if (!name.startsWith("android:")) continue;
            String local = name.substring("android:".length());
            // Format and enum or flag children are removed from android attrs in a styleable.
            if (attr.hasAttribute("format") || attr.hasChildNodes()) {
              attr.removeAttribute("format");
              while (attr.getFirstChild() != null) attr.removeChild(attr.getFirstChild());
              changed = true;
            }
            // E.g. android:lStar, missing from the API 29 set, becomes android_lStar, so
            // R.styleable keeps an index for it; compat-res declares the attr itself.
            if (!framework.contains("attr/" + local)) {
              attr.setAttribute("name", "android_" + local);
              compat.add("android_" + local);
              changed = true;
            }
          }
          break;
        }
        case "style": {
          if (!knownRef(e.getAttribute("parent")) ) { e.removeAttribute("parent"); changed = true; }
          for (Element item : children(e)) {
            String name = item.getAttribute("name");
            boolean unknownName = name.startsWith("android:")
                && !framework.contains("attr/" + name.substring("android:".length()));
            // Drops items such as name="android:lStar", or values such as
            // @android:color/system_neutral1_1000 that the framework lacks.
            if (unknownName || !knownRef(item.getTextContent())) { e.removeChild(item); changed = true; }
          }
          break;
        }
        default: // e.g. values-v31: <color name="x">@android:color/system_neutral1_1000</color>
          // Only leaf elements are checked; arrays and plurals with item children are kept.
          if (children(e).isEmpty() && !knownRef(e.getTextContent())) {
            root.removeChild(e);
            changed = true;
          }
      }
    }
    return changed;
  }

  /**
   * aapt 1 makes "A.B.C" (no parent attribute) inherit from "A.B" and fails if "A.B" does not exist;
   * aapt 2, which built the AARs, drops such an inferred parent. Write parent="" where it would fail.
   */
  static void fixInferredParents(Path appRes, List<Path> aarDirs) throws Exception {
    List<Path> resDirs = new ArrayList<>();
    if (Files.isDirectory(appRes)) resDirs.add(appRes);
    for (Path d : aarDirs) if (Files.isDirectory(d.resolve("res"))) resDirs.add(d.resolve("res"));
    Map<Path, Document> docs = new LinkedHashMap<>();
    Set<String> styles = new HashSet<>();
    for (Path res : resDirs) {
      try (Stream<Path> s = Files.walk(res, 2)) {
        for (Path f : s.filter(p -> p.toString().endsWith(".xml")
            && p.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
          if (!Files.readString(f).contains("<style")) continue;
          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
          dbf.setNamespaceAware(true);
          Document doc = dbf.newDocumentBuilder().parse(f.toFile());
          for (Element e : children(doc.getDocumentElement())) {
            if (e.getTagName().equals("style")) styles.add(e.getAttribute("name"));
          }
          if (!res.equals(appRes)) docs.put(f, doc);
        }
      }
    }
    for (Map.Entry<Path, Document> d : docs.entrySet()) {
      boolean changed = false;
      for (Element e : children(d.getValue().getDocumentElement())) {
        String name = e.getAttribute("name");
        // E.g. "Widget.Lib.Button" with no parent and no style "Widget.Lib" anywhere gets
        // parent="". On later runs the attribute is present and the style is skipped.
        if (e.getTagName().equals("style") && !e.hasAttribute("parent") && name.contains(".")
            && !styles.contains(name.substring(0, name.lastIndexOf('.')))) {
          e.setAttribute("parent", "");
          changed = true;
        }
      }
      if (changed) write(d.getValue(), d.getKey());
    }
  }

  static void write(Document doc, Path f) throws Exception {
    // The file is overwritten in place. No indentation is added, and the existing whitespace text
    // nodes are kept.
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    try (OutputStream out = Files.newOutputStream(f)) {
      t.transform(new DOMSource(doc), new StreamResult(out));
    }
  }

  /**
   * Handles the XML outside values (layouts, drawables, menus), recursing into every child.
   * Attributes in the android namespace that the framework lacks are dropped, e.g.
   * android:lStar="0.5". So are attributes naming unknown android resources.
   */
  static boolean fixXml(Element e) {
    boolean changed = false;
    NamedNodeMap attrs = e.getAttributes();
    // Counting down means removing item i leaves the indexes of items not yet visited unchanged.
    for (int i = attrs.getLength() - 1; i >= 0; i--) {
      Attr a = (Attr) attrs.item(i);
      boolean unknownName = ANDROID_NS.equals(a.getNamespaceURI())
          && !framework.contains("attr/" + a.getLocalName());
      if (unknownName || !knownRef(a.getValue())) {
        e.removeAttributeNode(a);
        changed = true;
      } else if (a.getValue().startsWith("@id/")) {
        // aapt 2 resolves forward references to ids declared later with @+id; aapt 1 does not
        a.setValue("@+id/" + a.getValue().substring(4));
        // Framework ids, written "@android:id/x", do not start with "@id/" and stay unchanged; an
        // "@+id/x" value is left as it is on later runs.
        changed = true;
      }
    }
    for (Element c : children(e)) changed |= fixXml(c);
    return changed;
  }

  /**
   * A snapshot of the direct element children, skipping text and comments; callers remove or
   * replace nodes while looping over it.
   */
  static List<Element> children(Element e) {
    List<Element> out = new ArrayList<>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) out.add((Element) n);
    }
    return out;
  }
}
