"""Android build step, run by Maven in generate-sources (the project root is the working folder).

Maven copies the AARs to target/aars but puts none on a class path. This unpacks each AAR's
classes into target/classes, rewrites the two resource forms that Debian's aapt v1 cannot read,
merges the AAR manifests into the app's, and runs aapt: it writes R for the app and for every
library package, and the resource apk that Robolectric loads through test_config.properties.
"""
import glob
import io
import os
import re
import subprocess
import xml.etree.ElementTree as ET
import zipfile

A = '{http://schemas.android.com/apk/res/android}'
T = '{http://schemas.android.com/tools}'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ET.register_namespace('android', A[1:-1])
ET.register_namespace('tools', T[1:-1])

root = os.getcwd()
target = os.path.join(root, 'target')
manifest = ET.parse('src/main/AndroidManifest.xml').getroot()
package = manifest.get('package')
application = manifest.find('application')
key = lambda e: (e.tag, e.get(A + 'name'))
merged = {key(e): e for e in list(manifest) + list(application)}
res_dirs, packages = ['src/main/res'], []

for aar in sorted(glob.glob('target/aars/*.aar')):
    out = os.path.join(target, 'aar', os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as j:
                j.extractall(os.path.join(target, 'classes'))
    # aapt v1 reads an id only as <item type="id">, and knows no android:lStar (API 31).
    for values in glob.glob(os.path.join(out, 'res', 'values*', '*.xml')):
        with io.open(values, encoding='utf-8') as f:
            text = f.read()
        text = re.sub(r'<id name=', '<item type="id" name=', text)
        text = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', text)
        with io.open(values, 'w', encoding='utf-8') as f:
            f.write(text)
    if os.path.isdir(os.path.join(out, 'res')):
        res_dirs.append(os.path.join(out, 'res'))
    lib = ET.parse(os.path.join(out, 'AndroidManifest.xml')).getroot()
    r_txt = os.path.join(out, 'R.txt')
    if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
        packages.append(lib.get('package'))
    for e in lib.iter():
        for name, value in list(e.attrib.items()):
            if name.startswith(T):
                del e.attrib[name]
                continue
            value = value.replace('${applicationId}', package)
            e.set(name, lib.get('package') + value if name == A + 'name' and value.startswith('.') else value)
    # Permissions and components join the app's; one component named twice gets both's meta-data.
    for e in [e for e in lib if e.tag in ('uses-permission', 'permission')] + lib.findall('application/*'):
        if key(e) not in merged:
            merged[key(e)] = e
            if e.tag in ('uses-permission', 'permission'):
                manifest.insert(list(manifest).index(application), e)
            else:
                application.append(e)
        else:
            known = {key(c) for c in merged[key(e)]}
            merged[key(e)].extend(c for c in e if key(c) not in known)

os.makedirs(os.path.join(target, 'generated-sources', 'r'), exist_ok=True)
merged_manifest = os.path.join(target, 'AndroidManifest.xml')
ET.ElementTree(manifest).write(merged_manifest, encoding='utf-8', xml_declaration=True)
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', merged_manifest, '-I', FRAMEWORK,
           '-J', os.path.join(target, 'generated-sources', 'r'), '-F', os.path.join(target, 'resources.apk'),
           '--extra-packages', ':'.join(sorted(set(packages)))]
for res in res_dirs:
    command += ['-S', res]
subprocess.run(command, check=True)

config = os.path.join(target, 'classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
            % (merged_manifest, os.path.join(target, 'resources.apk'), package))
